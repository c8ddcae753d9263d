/* Stand-in for libmegjb, the native library that HdIAPApplication loads: it holds nothing, so that
 * System.loadLibrary("megjb") finds a library. The build compiles it into target/. */
