package com.huawei.PEPlayerInterface;

/**
Subtitle font style
*/       
public class PEFontStyle {
    /** font name */
    public String fontName;

    /** font directory */
    public String fontPath;

    /** font pixel size */
    public int fontSize;

    /** not used now*/
    public float roll;

    /** X scale 0.1=>2.0*/
    public float scaleX;

    /** Y scale 0.1=>2.0*/
    public float scaleY;

    /** Font Shadow */
    public float shadow;

    /** strikeout*/
    public int strikeout;

    /** Font Stroke*/
    public float stroke;

    /** Font Fg Color*/
    public int foregroundColor;

    /** bold*/
    public int bold;

    /** underline*/
    public int underline;

    /** background color*/
    public int backgroundColor; 

    /** italic*/
    public int italic;
}
