/*
 * Throwable subtype that adds no fields or constructors of its own.
 */
package com.ixletor.qupei.exception;

public class GameException extends Throwable {
}
