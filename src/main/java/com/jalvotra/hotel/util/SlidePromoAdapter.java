/*
 * Declares a public class that holds no fields, methods or behavior.
 */
package com.jalvotra.hotel.util;

public class SlidePromoAdapter {
}
