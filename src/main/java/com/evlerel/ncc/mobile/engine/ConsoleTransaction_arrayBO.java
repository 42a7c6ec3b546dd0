package com.evlerel.ncc.mobile.engine;

/**
 * Element of JsonResponse.consoleTransaction_array. No entry is read, so Gson fills none of its
 * keys.
 */
public class ConsoleTransaction_arrayBO {
}
