/*
 * A name/value pair that HttpHelper.getAuth sorts before joining the values. Both ordering and
 * equality check the name first, then the value, so both fields must be non-null for equals and
 * compareTo.
 */
package com.bralevo.weixun.autocallback;

import java.io.Serializable;

public class Parameter implements Serializable, Comparable
{

    public Parameter(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    public boolean equals(Object other)
    {
        if(other == null)
        {
            return false;
        }
        if(this == other)
        {
            return true;
        }
        if(other instanceof Parameter)
        {
            Parameter param = (Parameter)other;
            if(mName.equals(param.mName) && mValue.equals(param.mValue))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts without a check, so comparing against a non-Parameter throws ClassCastException.
     * Example: (a,2) sorts before (b,1), and (a,1) before (a,2).
     */
    public int compareTo(Object other)
    {
        Parameter param = (Parameter)other;
        int order = mName.compareTo(param.mName);
        if(order == 0)
        {
            order = mValue.compareTo(param.mValue);
        }
        return order;
    }

    public String getmName()
    {
        return mName;
    }

    public void setmName(String mName)
    {
        this.mName = mName;
    }

    public String getmValue()
    {
        return mValue;
    }

    public void setmValue(String mValue)
    {
        this.mValue = mValue;
    }

    private static final long serialVersionUID = 5164951358145483848L;
    public String mName;
    public String mValue;
}
