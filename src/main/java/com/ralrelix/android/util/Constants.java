package com.ralrelix.android.util;

/**
 * The SDK's settings holder, handed to the tasks and location filters, which keep it.
 */
public class Constants {
}
