/*
 * Empty class: it declares no fields or methods.
 */
package com.garrolio.chagedui.home.data;

public class LoginTips {
}
