// Stand-in for ActiveAndroid's @Column annotation (com.activeandroid.annotation.Column), written from
// this app's model classes: a field stored as a column, with its unique/index flags and, for a field
// that references another Model, the foreign key's ON DELETE / ON UPDATE action.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * The library's enum also has SET_NULL, SET_DEFAULT and RESTRICT; only NO_ACTION and CASCADE
     * exist here.
     */
    enum ForeignKeyAction {
        NO_ACTION,
        CASCADE
    }

    String name();

    boolean unique() default false;

    boolean index() default false;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;
}
