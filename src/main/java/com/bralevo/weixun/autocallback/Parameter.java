package com.bralevo.weixun.autocallback;

import java.io.Serializable;

public class Parameter implements Serializable, Comparable
{

    public Parameter(String name, String value)
    {
        mName = null;
        mValue = null;
        mName = name;
        mValue = value;
    }

    public boolean equals(Object arg0)
    {
        if(arg0 == null)
        {
            return false;
        }
        if(this == arg0)
        {
            return true;
        }
        if(arg0 instanceof Parameter)
        {
            Parameter param = (Parameter)arg0;
            if(mName.equals(param.mName) && mValue.equals(param.mValue))
            {
                return true;
            }
        }
        return false;
    }

    public int compareTo(Object o)
    {
        Parameter param = (Parameter)o;
        int c = mName.compareTo(param.mName);
        if(c == 0)
        {
            c = mValue.compareTo(param.mValue);
        }
        return c;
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
