#!/bin/bash
# Run by Maven (generate-sources). Unpacks the aars that Maven copied to target/aars, their classes
# into target/classes (Maven never puts an aar's classes on the classpath), then has Debian's aapt
# compile the app's resources with theirs into R.java (the app's and the libraries' R) and the
# resources package that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")"
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
LIBRES=()
for AAR in "$T"/aars/*.aar; do
    D="$T/aar/$(basename "$AAR" .aar)"
    mkdir -p "$D"
    (cd "$D" && "$JAR" xf "$AAR")
    if [ -f "$D/classes.jar" ]; then (cd "$T/classes" && "$JAR" xf "$D/classes.jar"); fi
    if [ -d "$D/res" ]; then LIBRES+=(-S "$D/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${LIBRES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
