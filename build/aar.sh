#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks the support library's AARs (copied by the
# dependency plugin), puts their classes into target/classes (test-only ones into test-classes),
# and runs aapt once (the app's res first, then design, appcompat and the rest) for the R classes and the resource package that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"
design=()
appcompat=()
later=()
packages=com.google.android.gms
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/unpacked/$name
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  out=$target/test-classes
  if [ -e "$target/aar/compile/$name.aar" ]; then
    out=$target/classes
    if [ -d "$dir/res" ]; then
      case $name in
        *.design) design=(-S "$dir/res") ;;
        *.appcompat-v7) appcompat=(-S "$dir/res") ;;
        *) later+=(-S "$dir/res") ;;
      esac
    fi
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then (cd "$out" && jar xf "$jar" && rm -rf META-INF); fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${design[@]}" "${appcompat[@]}" "${later[@]}" -A "$base/src/main/assets" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
