package com.applimation.constants;

/**
 * Constants shared by the application's classes.
 */
public interface InformiaConstants {
}
