/*
 * Gathers static helpers: binary search over the sorted prefix of an int or long array, argument
 * guards, boxing of primitive classes, map capacity sizing, bounded parsing of numeric system
 * properties, octal escaping of a byte sequence, and filter and reduce over measurement array
 * values that run a callback per index. None of the static helpers read or change shared state.
 * Only getInstance and getOptions touch instances; getInstance fills instance lazily under the
 * class lock, apart from the two fixed fields.
 */
package app.request;

import com.google.android.gms.internal.ads.rr;
import com.google.android.gms.internal.measurement.g6_2;
import com.google.android.gms.internal.measurement.m_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o4_2;
import com.google.android.gms.internal.measurement.u9_2;

import coroutines.SystemProps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jvm.JavaClassHolder;

import measurement.FlagRegistry;
import measurement.OptionsSupplier;

import ranges.IntegerRange;

import reflect.ClassDescriptor;

public class ValueUtils implements EventListener, OptionsSupplier {
  public static final ValueUtils first = new ValueUtils();
  public static final ValueUtils second = new ValueUtils();
  /**
   * Shared zero-length arrays; having no elements, they cannot be changed, so callers can return
   * them instead of allocating.
   */
  public static final int[] EMPTY_INTS = new int[0];
  public static final Object[] EMPTY_OBJECTS = new Object[0];
  public static ValueUtils instance;

  /**
   * Searches the first size entries, which must be sorted ascending; (lo + hi) >>> 1 keeps the
   * midpoint correct even if the sum passes Integer.MAX_VALUE. A hit returns some matching index,
   * not always the first duplicate; a miss returns ~insertionPoint, e.g. {1, 3, 5} with value 4
   * ends at lo = 2 and returns -3, and size 0 returns -1.
   */
  public static int binarySearchInt(int size, int value, int[] array) {
    int lo = 0;
    int hi = size - 1;

    while (lo <= hi) {
      int mid = (lo + hi) >>> 1;
      int midVal = array[mid];

      if (midVal < value) {
        lo = mid + 1;
      } else if (midVal > value) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    return ~lo;  // value not present
  }

  /**
   * Same search for long arrays, with the parameters in a different order from binarySearchInt.
   */
  public static int binarySearchLong(long[] array, int size, long value) {
    int lo = 0;
    int hi = size - 1;

    while (lo <= hi) {
      final int mid = (lo + hi) >>> 1;
      final long midVal = array[mid];

      if (midVal < value) {
        lo = mid + 1;
      } else if (midVal > value) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    return ~lo;
  }

  /**
   * The message comes first and is used only when expression is false.
   */
  public static void checkArgument(String errorMessage, boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkNonNegative(int value) {
    if (value < 0) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkNotNull(Object reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
  }

  /**
   * Creates the shared instance on first call; synchronized keeps two threads from each creating
   * one through this method.
   */
  public static synchronized ValueUtils getInstance() {
    if (instance == null) {
      instance = new ValueUtils();
    }
    return instance;
  }

  // Maps a primitive class to its boxed counterpart.
  public static final Class getJavaClass(ClassDescriptor classDescriptor) {
    // Throws ClassCastException if the descriptor is not a JavaClassHolder; reference classes come
    // back unchanged.
    Class javaClass = ((JavaClassHolder) classDescriptor).getJavaClass();
    if (!javaClass.isPrimitive()) {
      return javaClass;
    }
    // All nine primitive names, void included, are covered, so the default branch leaves the class
    // as it was.
    switch (javaClass.getName()) {
      case "double":
        javaClass = Double.class;
        break;
      case "int":
        javaClass = Integer.class;
        break;
      case "byte":
        javaClass = Byte.class;
        break;
      case "char":
        javaClass = Character.class;
        break;
      case "long":
        javaClass = Long.class;
        break;
      case "void":
        javaClass = Void.class;
        break;
      case "boolean":
        javaClass = Boolean.class;
        break;
      case "float":
        javaClass = Float.class;
        break;
      case "short":
        javaClass = Short.class;
        break;
      default:
        break;
    }
    return javaClass;
  }

  /**
   * Sizes so that capacity entries stay under a 0.75 load factor: 12 gives (int)(12 / 0.75 + 1) =
   * 17, values below 3 just add one (2 gives 3), negatives come back unchanged, and from 2^30
   * upward the result is Integer.MAX_VALUE.
   */
  public static final int roundUpCapacity(int capacity) {
    if (capacity < 0) return capacity;
    return capacity < 3 ? capacity + 1 : capacity < 0x40000000 ? (int) (capacity / 0.75f + 1.0f) : Integer.MAX_VALUE;
  }

  public static final long getSystemPropertyLong(String key, long default_, long min, long max) {
    // reads SystemProps so that it is initialized first
    int availableProcessors = SystemProps.availableProcessors;
    // A SecurityException while reading leaves value null, which returns default_ like an unset
    // property; the default is returned without the range check.
    String value = null;
    try {
      value = System.getProperty(key);
    } catch (SecurityException ignore) {
    }
    if (value == null) {
      return default_;
    }
    if (!(10 <= new IntegerRange(2, 36).last)) {
      throw new IllegalArgumentException("radix 10 was not in valid range " + new IntegerRange(2, 36));
    }
    // parse as a decimal long, accumulating negatively to cover Long.MIN_VALUE
    Long result = null;
    int length = value.length();
    parse:
    if (length != 0) {
      char firstChar = value.charAt(0);
      int start;
      boolean negative;
      long limit;
      // A first character below '0' can only be a sign: '-' or '+' followed by digits is accepted,
      // while a lone sign or any other such character gives null. Characters above '0' start at
      // index 0 and must pass the digit test.
      if (firstChar < '0') {
        if (length == 1) {
          break parse;
        }
        start = 1;
        if (firstChar == '-') {
          negative = true;
          limit = Long.MIN_VALUE;
        } else if (firstChar == '+') {
          negative = false;
          limit = -Long.MAX_VALUE;
        } else {
          break parse;
        }
      } else {
        start = 0;
        negative = false;
        limit = -Long.MAX_VALUE;
      }
      // Overflow is caught without wider arithmetic: limitBeforeMul starts at the loose bound
      // Long.MIN_VALUE / 36 and, the first time accumulated drops below it, is tightened once to
      // limit / 10; still below that means multiplying by 10 would pass limit. Character.digit
      // also accepts decimal digits from other Unicode scripts.
      final long limitForMaxRadix = Long.MIN_VALUE / 36;
      long limitBeforeMul = limitForMaxRadix;
      long accumulated = 0L;
      for (int i = start; i < length; i++) {
        int digit = Character.digit((int) value.charAt(i), 10);
        if (digit < 0) {
          break parse;
        }
        if (accumulated < limitBeforeMul) {
          if (limitBeforeMul != limitForMaxRadix) {
            break parse;
          }
          limitBeforeMul = limit / 10;
          if (accumulated < limitBeforeMul) {
            break parse;
          }
        }
        accumulated *= 10;
        // After multiplying, subtracting digit must not go below limit, tested as accumulated <
        // limit + digit; e.g. 9223372036854775808 reaches -9223372036854775800 <
        // -9223372036854775807 + 8 and is rejected, while -9223372036854775808 lands exactly on
        // Long.MIN_VALUE.
        if (accumulated < limit + digit) {
          break parse;
        }
        accumulated -= digit;
      }
      // The value was built as a negative number, so only a positive input is flipped back.
      result = negative ? accumulated : -accumulated;
    }
    // An empty or unparseable value throws rather than falling back to the default; the range
    // check below is inclusive at both ends.
    if (result == null)
      throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + value + "'");
    // range check
    if (result < min || result > max)
      throw new IllegalStateException(
          "System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + result + "'"
      );
    return result;
  }

  public static int getSystemPropertyInt(String name, int defaultValue, int minValue, int maxValue, int flags) {

    // Bit 0x4 of flags replaces minValue with 1 and bit 0x8 replaces maxValue with
    // Integer.MAX_VALUE, e.g. flags 0xC allows 1 to Integer.MAX_VALUE. Since both bounds and the
    // default are ints, any value that passes the range check fits the int cast.
    return (int) getSystemPropertyLong(
        name,
        defaultValue,
        (flags & 0x4) != 0 ? 1 : minValue,
        (flags & 0x8) != 0 ? Integer.MAX_VALUE : maxValue
    );
  }

  /**
   * Copies the first entry in the map's iteration order into an immutable singleton map; an empty
   * map makes iterator().next() throw NoSuchElementException.
   */
  public static final Map firstEntryMap(LinkedHashMap linkedHashMap) {
    Map.Entry entry = (Map.Entry) linkedHashMap.entrySet().iterator().next();
    Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
    return singletonMap;
  }

  public static String escapeBytes(g6_2 bytes) {
    // The builder is presized to the byte count and grows when escapes make the text longer.
    StringBuilder stringBuilder = new StringBuilder(bytes.i());
    for (int i = 0; i < bytes.i(); i++) {
      byte b = bytes.f(i);
      // Quote, apostrophe and backslash each get a leading backslash, and the bytes in the switch
      // get their letter escapes.
      if (b != 34) {
        if (b != 39) {
          if (b != 92) {
            switch (b) {
              case 7:
                stringBuilder.append("\\a");
                break;
              case 8:
                stringBuilder.append("\\b");
                break;
              case 9:
                stringBuilder.append("\\t");
                break;
              case 10:
                stringBuilder.append("\\n");
                break;
              case 11:
                stringBuilder.append("\\v");
                break;
              case 12:
                stringBuilder.append("\\f");
                break;
              case 13:
                stringBuilder.append("\\r");
                break;
              default:
                // Any remaining byte outside 32..126 becomes a backslash and three octal digits of
                // its low eight bits, so the signed byte -56 (200) prints as \310, since 3*64 +
                // 1*8 + 0 = 200.
                if (b < 32 || b > 126) {
                  stringBuilder.append('\\');
                  stringBuilder.append((char) (((b >>> 6) & 3) + 48));
                  stringBuilder.append((char) (((b >>> 3) & 7) + 48));
                  stringBuilder.append((char) ((b & 7) + 48));
                } else {
                  stringBuilder.append((char) b);
                }
                break;
            }
          } else {
            stringBuilder.append("\\\\");
          }
        } else {
          stringBuilder.append("\\'");
        }
      } else {
        stringBuilder.append("\\\"");
      }
    }
    return stringBuilder.toString();
  }

  /**
   * The same reference, both null included, is true; a null str1 against a non-null str2 is false;
   * otherwise String.equals decides, so a non-String str2 is false.
   */
  public static boolean equalsNullable(String str1, Object str2) {
    if (str1 == str2) return true;
    if (str1 == null || str1.equals(str2) == false) {
      return false;
    } else {
      return true;
    }
  }

  // Collects the callback results per index; stops early once a result equals stopValue.
  public static com.google.android.gms.internal.measurement.d_2 filterArray(
      com.google.android.gms.internal.measurement.d_2 array,
      rr runtime,
      m_2 callback,
      Boolean stopValue,
      Boolean keepValue
  ) {
    com.google.android.gms.internal.measurement.d_2 filtered = new com.google.android.gms.internal.measurement.d_2();
    // Walks the indices from array.r() and calls the callback only where array.v(index) holds,
    // passing array.p(index), the index as a double in a g_2, and the array itself.
    Iterator it = array.r();
    while (it.hasNext()) {
      int intValue = ((Integer) it.next()).intValue();
      if (array.v(intValue)) {
        n_2 result = callback.a(runtime,
            Arrays.asList(new n_2[]{array.p(intValue),
                new com.google.android.gms.internal.measurement.g_2((double) intValue), array}));
        // The result that equals stopValue is not added, so the returned array holds only the
        // results produced before it.
        if (result.h().equals(stopValue)) {
          return filtered;
        }
        // A null keepValue keeps every result; otherwise only results whose h() equals keepValue
        // are stored, each at its original index.
        if (keepValue == null || result.h().equals(keepValue)) {
          filtered.u(intValue, result);
        }
      }
    }
    return filtered;
  }

  // Folds the array with the callback; isRight walks from the first index upwards.
  public static n_2 reduceArray(com.google.android.gms.internal.measurement.d_2 array,
      rr runtime,
      ArrayList arrayList,
      boolean isRight) {
    o4_2.i("reduce", 1, arrayList);
    o4_2.j("reduce", 2, arrayList);
    n_2 callback = runtime.e((n_2) arrayList.get(0));
    // Any callback that is not an h_2 falls through to the IllegalArgumentException at the end.
    if (callback instanceof com.google.android.gms.internal.measurement.h_2) {
      n_2 accumulator = null;

      // An initial value is read only when exactly two arguments were passed; without one, an
      // empty array throws because there is no element to start from.
      if (arrayList.size() == 2) {
        n_2 initial = runtime.e((n_2) arrayList.get(1));
        if (initial instanceof com.google.android.gms.internal.measurement.f_2) {
          throw new IllegalArgumentException("Failed to parse initial value");
        }
        accumulator = initial;
      } else if (array.o() == 0) {
        throw new IllegalStateException("Empty array with no initial value error");
      }

      com.google.android.gms.internal.measurement.h_2 function =
          (com.google.android.gms.internal.measurement.h_2) callback;
      int length = array.o();
      // With isRight the walk runs from index 0 to length - 1 with step 1, otherwise from length -
      // 1 down to 0 with step -1; without an initial value the starting element seeds the
      // accumulator and the walk starts one step further.
      int index = isRight ? 0 : length - 1;
      int end = isRight ? length - 1 : 0;
      int step = isRight ? 1 : -1;
      if (accumulator == null) {
        accumulator = array.p(index);
        index += step;
      }
      // (end - index) * step stays non-negative until index passes end in the walk direction, e.g.
      // length 3 leftward with no initial value seeds from index 2 and then visits 1 and 0; with
      // an initial value and an empty array the product is already negative, so the initial value
      // is returned.
      for (; (end - index) * step >= 0; index += step) {
        if (array.v(index)) {
          accumulator = function.a(runtime, Arrays.asList(new n_2[]{accumulator, array.p(index),
              new com.google.android.gms.internal.measurement.g_2((double) index), array}));
          // An f_2 result aborts the fold, just as an f_2 initial value does above.
          if (accumulator instanceof com.google.android.gms.internal.measurement.f_2) {
            throw new IllegalStateException("Reduce operation failed");
          }
        }
      }
      return accumulator;
    }
    throw new IllegalArgumentException("Callback should be a method");
  }

  @Override
  public Object getOptions() {
    // reads the registry so that it is initialized first
    List flags = FlagRegistry.flags;
    return u9_2.q.a().y();
  }
}
