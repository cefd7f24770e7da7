package com.github.mikephil.charting.utils;

/**
 * Plain stand-in for MPAndroidChart's ViewPortHandler: only the type named in
 * IValueFormatter.getFormattedValue; it holds nothing.
 */
public class ViewPortHandler {
}
