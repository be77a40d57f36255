#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources):
#   android-res.sh <basedir> <build dir> <app package> <framework-res.apk>
# Unpacks the AARs listed in <build>/aar-main.txt and aar-test.txt, puts their classes in
# <build>/classes and <build>/test-classes, runs aapt over the app's res/ and assets/ and each AAR's
# res/ (R for the app and every library package), and writes Robolectric's test_config.properties.
set -euo pipefail

base=$1 build=$2 pkg=$3 framework=$4
manifest="$base/src/main/AndroidManifest.xml"
gen="$build/generated-sources/aapt"
apk="$build/app.ap_"

# unpack <list file> <dir for the AARs> <dir for their classes>; skipped when the list is unchanged
unpack() {
  local list dest=$2 classes=$3 stamp aar dir jar
  list=$(tr ':' '\n' < "$1" | sed '/^$/d')
  stamp="$classes/META-INF/aar-classes.list"
  if [ -d "$dest" ] && [ -f "$stamp" ] && [ "$list" = "$(cat "$stamp")" ]; then
    return 0
  fi
  rm -rf "$dest" "$classes"
  mkdir -p "$dest" "$classes/META-INF"
  for aar in $list; do
    dir="$dest/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      (cd "$classes" && jar xf "$jar")
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  printf '%s\n' "$list" > "$stamp"
}

unpack "$build/aar-main.txt" "$build/aar" "$build/classes"
unpack "$build/aar-test.txt" "$build/aar-test" "$build/test-classes"

args=(package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -J "$gen" -F "$apk"
      -S "$base/src/main/res" -A "$base/src/main/assets")
extra=""
for aar in $(tr ':' '\n' < "$build/aar-main.txt"); do
  dir="$build/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  extra="${extra:+$extra:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
[ -z "$extra" ] || args+=(--extra-packages "$extra")

rm -rf "$gen"
mkdir -p "$gen"
aapt "${args[@]}"

props="$build/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
