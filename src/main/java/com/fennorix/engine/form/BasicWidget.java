/*
 * A ThemedControl that adds no state; clone makes a new instance and fills it from this one with
 * copyFrom.
 */
package com.fennorix.engine.form;

public class BasicWidget extends ThemedControl
{

    public BasicWidget()
    {
    }

    public BasicWidget(int width, int height)
    {
        super(width, height);
    }

    @Override
    public Object clone()
    {
        BasicWidget basicwidget = new BasicWidget();
        basicwidget.copyFrom(this);
        return basicwidget;
    }
}
