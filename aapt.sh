#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every aar to target/aar/<scope>/<groupId>.<artifactId>-<version>.aar.
#   aapt.sh <build dir> <jar tool> [extra R package ...]
# 1. unzip each aar next to itself; classes.jar and libs/*.jar -> target/classes
#    (test-scope aars, e.g. androidx.test:monitor for Robolectric -> target/test-classes)
# 2. aapt: R.java for the app, for every aar with a non-empty R.txt and for the extra packages
#    -> target/generated-sources/r; packaged resources -> target/resources.ap_
# 3. com/android/tools/test_config.properties on the test classpath, read by Robolectric.
set -euo pipefail
T=$(realpath "$1"); JAR=$2; shift 2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$PWD/src/main/AndroidManifest.xml
# unzip is ~20x faster than one `jar xf` JVM per archive; jar is the fallback
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2"; }; else x() { (cd "$2" && "$JAR" xf "$1"); }; fi
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
# androidx aars whose resources are, name for name, the same as a support-library aar's: aapt v1
# rejects enum/flag attrs defined twice ("already defined with incompatible format"), so only the
# support copy is given to aapt (the androidx R classes are still generated, with the same ids).
TWINS=" androidx.appcompat.appcompat androidx.core.core androidx.coordinatorlayout.coordinatorlayout "

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
args=(-S src/main/res) pkgs=("$@")
[ -d src/main/assets ] && args+=(-A src/main/assets)
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar} scope=$(basename "$(dirname "$aar")")
  rm -rf "$d" && mkdir "$d" && x "$aar" "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$out"
  done
  [ "$scope" = test ] && continue
  name=$(basename "$d"); name=${name%-*}
  [[ $TWINS != *" $name "* ]] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && args+=(-A "$d/assets")
  [ -s "$d/R.txt" ] && pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# appcompat-v7 and androidx appcompat share every resource name, but 18 of their layouts name widget
# classes (android.support.v7.widget.X vs androidx.appcompat.widget.X). Add the androidx copies as
# androidx_<name> and, after aapt, point androidx.appcompat.R.layout.<name> at them.
SUP=$(echo "$T"/aar/compile/com.android.support.appcompat-v7-*/res) AX=$(echo "$T"/aar/compile/androidx.appcompat.appcompat-*/res)
AXL=()
if [ -d "$SUP" ] && [ -d "$AX" ]; then
  SH=$T/res-androidx-appcompat; rm -rf "$SH"; mkdir -p "$SH/values"
  AXL=($(cd "$AX" && for f in layout*/*.xml; do cmp -s "$f" "$SUP/$f" || basename "$f" .xml; done | sort -u))
  re=$(IFS='|'; echo "${AXL[*]}")
  for f in $(cd "$AX" && ls layout*/*.xml | grep -E "/($re)\.xml$"); do
    mkdir -p "$SH/${f%/*}"
    sed -E "s#@layout/($re)\b#@layout/androidx_\1#g" "$AX/$f" > "$SH/${f%/*}/androidx_${f##*/}"
  done
  cat > "$SH/values/androidx_appcompat.xml" <<'XML'
<resources>
  <style name="AndroidX.AlertDialog.AppCompat" parent="AlertDialog.AppCompat">
    <item name="android:layout">@layout/androidx_abc_alert_dialog_material</item>
    <item name="listLayout">@layout/androidx_abc_select_dialog_material</item>
  </style>
  <style name="AndroidX.ThemeOverlay.AppCompat.Dialog.Alert" parent="ThemeOverlay.AppCompat.Dialog.Alert">
    <item name="alertDialogStyle">@style/AndroidX.AlertDialog.AppCompat</item>
  </style>
  <style name="AndroidX.Widget.AppCompat.SearchView" parent="Widget.AppCompat.SearchView">
    <item name="layout">@layout/androidx_abc_search_view</item>
  </style>
</resources>
XML
  args+=(-S "$SH")
fi

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
{ set +x; } 2>/dev/null
APP_R=$T/generated-sources/r/$(pkg_of "$MANIFEST" | tr . /)/R.java AXR=$T/generated-sources/r/androidx/appcompat/R.java
for n in "${AXL[@]}"; do
  id=$(sed -n "s/.* int androidx_$n=\(0x[0-9a-f]*\);/\1/p" "$APP_R")
  sed -i "/class layout {/,/}/s/ int $n=0x[0-9a-f]*;/ int $n=$id;/" "$AXR"
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg_of "$MANIFEST")
PROPS
