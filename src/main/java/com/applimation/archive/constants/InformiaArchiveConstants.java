package com.applimation.archive.constants;

/**
 * Constants shared by the archive and partition classes.
 */
public interface InformiaArchiveConstants {
}
