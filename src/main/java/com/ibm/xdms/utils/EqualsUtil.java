/*
 * Compares values for equality with null handling: two nulls are equal, one null is unequal, and
 * otherwise the values themselves are compared. Array overloads first check that both are null or
 * both non-null, then compare lengths, then compare each element through the matching scalar
 * overload, stopping at the first mismatch. Collections compare by size and containment, and
 * compare returns a status code rather than an ordering. createEqualsMethod uses reflection to
 * build Java source for an equals method whose clauses call back into these overloads, and main
 * prints that source for a class named on the command line.
 */
package com.ibm.xdms.utils;

import com.ibm.xdms.version.Copyright;

import java.lang.reflect.Method;
import java.util.Collection;

public class EqualsUtil
{
  public static final String COPYRIGHT = Copyright.COPYRIGHT;
  public static final long serialVersionUID = 1L;

  /**
   * This will compare two objects checking for nulls. If both values are
   * null, then return true. If one of them is null, then return false.
   * Otherwise, return true.
   */
  public static boolean nullEquals(final Object v1, final Object v2) //$JL-EQUALS$
  {
    //Simulating a logical XOR
    return (( v1 == null ) ^  ( v2 == null )) == false;
  }

  public static boolean equals(final Object v1, final Object v2)//$JL-EQUALS$
  {
    // True here when both are null or both are not; e.g. (null, null) gives true and ("a", null)
    // gives false without calling equals.
    boolean bln = nullEquals(v1,v2);

    //If neither value is null, then compare the two values.
    if ( bln == true && v1 != null )
    {
      // Reached only when both are non-null; the result comes from v1's own equals method.
      bln = v1.equals(v2);
    }

    return bln;
  }

  public static boolean equals(final int v1, final int v2)//$JL-EQUALS$
  {
    return v1 == v2;
  }

  public static boolean equals(final long v1, final long v2)//$JL-EQUALS$
  {
    return v1 == v2;
  }

  public static boolean equals(final double v1, final double v2)//$JL-EQUALS$
  {
    // Plain == on doubles: NaN never equals NaN, while 0.0 equals -0.0.
    return v1 == v2;
  }

  public static boolean equals(final float v1, final float v2)//$JL-EQUALS$
  {
    return v1 == v2;
  }

  public static boolean equals(final boolean v1, final boolean v2)//$JL-EQUALS$
  {
    return v1 == v2;
  }

  public static boolean equals(final byte[] v1, final byte[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      // Both arrays are non-null here; differing lengths end the check without looking at any
      // element.
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          // Each byte widens to int, so this calls the int overload.
          if ( !equals(v1[i],v2[i]) )
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final char[] v1, final char[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final int[] v1, final int[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final long[] v1, final long[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final float[] v1, final float[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final double[] v1, final double[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }


  public static boolean equals(final Object[] v1, final Object[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          // Elements go through the Object overload, so a null element matches only null, and
          // nested arrays compare by identity, not by contents.
          if ( ! equals(v1[i],v2[i]) )
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final boolean[] v1, final boolean[] v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      bln = (v1.length == v2.length);
      if ( bln == true )
      {
        for ( int i = 0; i < v1.length; i++ )
        {
          if ( !equals(v1[i],v2[i]))
          {
            bln = false;
            break;
          }
        }
      }
    }

    return bln;
  }

  public static boolean equals(final Collection v1, final Collection v2)//$JL-EQUALS$
  {
    boolean bln = nullEquals(v1,v2);
    if ( bln == true && v1 != null )
    {
      // Order and repeat counts are ignored: [a, a, b] and [a, b, b] both have size 3 and v1 holds
      // every element of v2, so they compare equal.
      bln = ((v1.size() == v2.size()) && v1.containsAll(v2));
    }

    return bln;
  }

  public static int compare( final String s1, final String s2 )//$JL-EQUALS$
  {
    // Return codes: 0 when both are null or equal, 1 when only s1 is null, 2 when only s2 is null,
    // -1 when both are set but differ; no ordering is implied.
    int iResult = -1;
    if(s1 == null)
    {
      iResult = ( s2 == null ? 0 : 1 );
    }
    else if(s2 == null)
    {
      iResult = 2;
    }
    else
    {
      iResult = (s1.equals(s2)) ? 0 : -1;
    }

    return iResult;

  }

  /**
   * Creates a EqualsUtil aware equals method.
   *
   * @param className
   *
   * @return Returns a equals method based on the
   * <code>className</code>
   * @throws ClassNotFoundException
   */
  public static String createEqualsMethod( final String className ) throws ClassNotFoundException
  {
    // Loads the class by its fully qualified name; an unknown name raises ClassNotFoundException
    // to the caller.
    final Class thisClass = Class.forName(className);
    return createEqualsMethod(thisClass);
  }

  /**
   * Creates a EqualsUtil aware equals method that compares the results
   * of all declared parameterless getters.
   *
   * @param thisClass
   *
   * @return Returns a equals method based on the
   * <code>thisClass</code>
   */
  public static String createEqualsMethod( final Class thisClass )
  {
    final String className = thisClass.getName();
    final StringBuffer sb = new StringBuffer();
    // Set once the first getter clause is written, so every later clause is preceded by " &&".
    boolean addAnd = false;

    sb.append("  /**\n");
    sb.append("   * Compares the equality of this object against another object\n");
    sb.append("   * @param o Another object\n");
    sb.append("   * @return Returns true if equal otherwise false\n");
    sb.append("   */\n");
    sb.append("  public boolean equals(Object o){\n");
    sb.append("    //Uncomment if extending from a class that actually implements equals(Object o)\n");
    sb.append("    //boolean equals = super.equals(o);\n");
    sb.append("    boolean equals = true;\n");
    sb.append("    if(equals){\n");
    sb.append("      if(!(o instanceof " + className +")){\n");
    sb.append("        equals = false;\n");
    sb.append("      }else{\n");
    sb.append("        " + className + " other = (" + className + ")o;\n");
    sb.append("        equals =\n");

    // Only methods the class itself declares are scanned, including non-public ones; inherited
    // getters are not, and clause order follows the order reflection returns.
    Method[] methods = thisClass.getDeclaredMethods();
    for ( int i = 0; i < methods.length; i++ )
    {
      Method method = methods[i];
      String methodName = method.getName();

      // A method qualifies when its name begins with get and it takes no arguments; e.g. getName()
      // is used and getItem(int) is skipped.
      if ( (methodName.startsWith("get") == false) || (method.getParameterTypes().length != 0) )
      {
        continue;
      }

      if ( addAnd == true )
      {
        sb.append(" &&\n");
      }
      else
      {
        addAnd = true;
      }
      // Each clause compares both objects' getter results through EqualsUtil.equals, so the
      // overload is chosen by the getter's return type when the generated source is compiled; e.g.
      // getA() and getB() yield two clauses joined by &&.
      sb.append("          com.ibm.xdms.utils.EqualsUtil.equals(this." + methodName + "() ,other." + methodName + "() )");
    }

    // With no matching getters every instance of the class is equal.
    if ( addAnd == false )
    {
      sb.append("          true");
    }
    sb.append(";\n");
    sb.append("      }\n");
    sb.append("    }\n");
    sb.append("    \n");
    sb.append("    return equals;\n");
    sb.append("  }\n");
    return sb.toString();
  }

  public static void main( String[] args )
  {
    if ( args.length < 1 )
    {
      System.out.println("Usage: java com.ibm.xdms.utils.EqualsUtil <classname>");
    }
    else
    {
      try
      {
        // Extra arguments are ignored; the class must be on the classpath for the lookup to
        // succeed.
        System.out.println(createEqualsMethod(args[ 0 ]));
      }
      catch ( Exception e )
      {
        // Any failure, such as an unknown class name, is reported as a stack trace instead of
        // output.
        e.printStackTrace();
      }
    }
  }//$JL-COMPLEXITY$
}
