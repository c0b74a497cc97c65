#!/usr/bin/env bash
# Android side of the build (run by Maven in generate-sources, argument: the target folder):
# unpacks each AAR (its classes onto the class path), then Debian's aapt compiles the app's and the
# AARs' resources into the R classes the code imports and a resources APK that Robolectric reads;
# jetifies the ARouter annotation processor.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$classes" "$gen"

res=(-S "$root/src/main/res")
packages=com.obvetor.base:com.obvetor.library_base:com.obvetor.module_class:com.obvetor.module_forum:com.obvetor.module_home:com.obvetor.module_main:com.obvetor.module_questionbank:com.obvetor.module_rongcloud:com.obvetor.module_user:com.pellator.bridge
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # aapt 1 refuses a format given again to a framework attribute (constraintlayout does that)
        [ -d "$dir/res/values" ] && sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' "$dir"/res/values/*.xml
        # arouter-api calls the support library's Fragment and ActivityCompat; the app has androidx
        case $aar in *arouter-api*) python3 "$root/build/jetify.py" "$dir/classes.jar" "$dir/jetified.jar" && mv "$dir/jetified.jar" "$dir/classes.jar" ;; esac
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qn "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=$packages:$package
    fi
done

aapt package -f --auto-add-overlay --no-version-vectors -m -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
    -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
# the Manifest class with the permission names is checked in
rm -f "$gen/com/obvetor/shida/Manifest.java"

# the ARouter processor as Android's jetifier gives it to an androidx app
python3 "$root/build/jetify.py" "$target/processor/arouter-compiler.jar" "$target/processor/arouter-compiler-jetified.jar"

# Robolectric reads the merged manifest, the resources APK and the assets from here
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.obvetor.shida
PROPS
