/*
 * Empty class with no fields or methods.
 */
package com.edu.networkschool.utils;

public class TestChronometer {
}
