/*
 * Declares a class with no fields or methods.
 */
package uni.huilefu.utils;

public class CustomViewPager {
}
