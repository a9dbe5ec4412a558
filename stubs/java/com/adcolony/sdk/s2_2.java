// Stand-in for an outside type named only by unused roles of app.data.MultiTypeHolder (not part of this project): a cursor column (index a, name b, type code c).
package com.adcolony.sdk;

public class s2_2 {
    public int a;
    public String b;
    public int c;
}
