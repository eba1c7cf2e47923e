/*
 * Declares an empty class with no fields or methods.
 */
package com.pritatra.paiker.api;

public class CommonApi {
}
