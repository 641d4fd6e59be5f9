/*
 * Declares an empty class with no fields, methods or base class of its own.
 */
package com.veldalix.musicroom.model;

public class HomeworkInfoEnity {
}
