/*
 * Stand-in for the native image-filter library (libNativeImageProcessor) that the editor loads
 * when it starts. No registry serves it, and nothing in the project calls into it, so this host
 * build only has to exist for System.loadLibrary to succeed.
 */
