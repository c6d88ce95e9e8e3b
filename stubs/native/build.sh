#!/bin/sh
# Stand-in (stubs/): builds the three native library stand-ins with gcc into $1, using the JNI
# headers of the JDK at $2. Run by the Maven build (generate-sources).
set -e
out=$1; jdk=$2; here=$(dirname "$0")
for lib in AudioProc-jni mp4v2-jni gljni; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$here/$lib.c"
done
