/*
 * Declares a public class in this package that has no fields, methods or body.
 */
package com.priteto.sharepa;

public class URLShortener
{
}
