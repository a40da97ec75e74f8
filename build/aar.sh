#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aar (and target/test-aar), puts their classes on
# the class paths, and has Debian's aapt make R (for the app and every AAR package) and the
# resource apk that Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=()
for a in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
# androidx.test:monitor, which Robolectric needs: surefire adds target/monitor.jar to the tests' class path.
unzip -p "$t"/test-aar/androidx.test.monitor.aar classes.jar > "$t/monitor.jar"
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t"/aar-x/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$pkgs"
