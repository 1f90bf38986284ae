#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R and the resource package with
# Debian's aapt; Robolectric finds the package through test_config.properties.
set -e
T=target
rm -rf $T/aars; mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=""; packages=""
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar); mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$f")
  case "$f" in *.monitor-*|*.espresso-idling-resource-*) out=$T/test-classes;; *) out=$T/classes;; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$OLDPWD/$d/classes.jar" && rm -rf META-INF)
  case "$f" in *.monitor-*|*.espresso-idling-resource-*) continue;; esac
  [ -d "$d/res" ] && res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${packages#:}" -F $T/CafeIndiya.ap_
# The project holds its own com.lanvivo.CafeIndiya.Manifest.
rm -f $T/generated-sources/r/com/lanvivo/CafeIndiya/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/CafeIndiya.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lanvivo.CafeIndiya
PROPS
