#!/usr/bin/env bash
# Builds R and the resource apk with Debian's aapt from the app's and the unpacked AARs' resources,
# puts the AARs' classes where javac and the tests see them, and tells Robolectric where all is.
# Run by Maven in generate-sources; $1 is the framework-res.apk to compile against, $2 the build
# directory.
set -euo pipefail
T=$2
A=$T/aar
mkdir -p $A
for f in $T/aars/*.aar; do
  d=$A/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
# aapt 1 rejects <id name="x"/>, which some AARs write: rewrite it in the unpacked copy
find $A -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
if [ ! -f $T/aar.unzipped ]; then
  mkdir -p $T/classes $T/test-libs
  for j in $A/*/classes.jar $A/*/libs/*.jar; do
    [ -f "$j" ] || continue
    case "$j" in $A/monitor-*|$A/espresso-*) out=$T/test-libs ;; *) out=$T/classes ;; esac
    unzip -qo "$j" -d $out
  done
  touch $T/aar.unzipped
fi
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml | sort -u | paste -sd:)
res=()
for r in stubs/res $A/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-libs/com/android/tools
cat > $T/test-libs/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belvadex.techport
PROPS
