#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# that copy-dependencies left in target/aar: its classes go to target/classes, its res/ is linked
# by Debian's aapt with the app's resources into target/resources.ap_, and R is generated for the
# app and for the libraries whose classes use their own R.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/generated-sources/r"
libraries=()
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$t/classes" && jar xf "../aar-unpacked/$(basename "$dir")/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libraries+=(-S "$dir/res")
    fi
done
rm -rf "$t/classes/META-INF"
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
    "${libraries[@]}" --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:me.zhanghai.android.patternlock \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
