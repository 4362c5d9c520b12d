/*
 * A separate widget provider component whose behaviour comes entirely from BaseWidgetProvider.
 */
package com.callevex.ptm.widget;

public class WidgetProvider4 extends BaseWidgetProvider {

}
