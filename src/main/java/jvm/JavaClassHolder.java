/*
 * Adds one accessor to the descriptor: the raw Java Class behind it.
 */
package jvm;

import reflect.ClassDescriptor;

/**
 * A class descriptor backed by a Java class.
 */
public interface JavaClassHolder extends ClassDescriptor {

    Class getJavaClass();
}
