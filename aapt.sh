#!/bin/sh
# Puts the classes of the AARs in target/aar on the class paths (androidx.test's on the test one
# only) and makes R for the app and each library with resources, and the resource apk that
# Robolectric reads, with aapt.
set -e
cd target
mkdir -p gen classes test-classes/com/android/tools
res= pkgs=
for aar in aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in aar/androidx.test*) out=test-classes ;; *) out=classes ;; esac
    unzip -qo "$dir/classes.jar" -d $out
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M "$manifest" -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$manifest" "$PWD/resources.ap_" com.RennoVio.Countdown.Fallout76 > test-classes/com/android/tools/test_config.properties
