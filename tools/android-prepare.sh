#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. aapt makes R for com.dalvaza.book and com.ralbezo.core from src/main/res and the manifest,
#     and the resources APK that Robolectric loads (target/resources.ap_).
#  2. the AAR dependencies copied to target/aars have their classes unpacked into target/classes,
#     since Maven puts no AAR on a class path.
set -euo pipefail
target=${1:-target}
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/aar-work"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
  --extra-packages com.ralbezo.core --auto-add-overlay
# The compile excludes the committed copy at com/dalvaza/book/R.java, which
# would also match the generated files at those paths: keep these in folders of their own (javac
# takes a listed file's package from its source, not its folder).
mkdir -p "$gen/app" "$gen/core"
mv -f "$gen/com/dalvaza/book/R.java" "$gen/app/R.java"
mv -f "$gen/com/ralbezo/core/R.java" "$gen/core/R.java"
classes=$(cd "$target/classes" && pwd)
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  work="$target/aar-work/$(basename "$aar" .aar)"
  stamp="$work/.done"
  [ "$stamp" -nt "$aar" ] && [ -d "$classes/META-INF" ] && continue
  rm -rf "$work" && mkdir -p "$work"
  (cd "$work" && jar xf "$(cd - >/dev/null && cd "$(dirname "$aar")" && pwd)/$(basename "$aar")")
  for j in "$work"/classes.jar "$work"/libs/*.jar; do
    [ -e "$j" ] || continue
    (cd "$classes" && jar xf "$(cd "$(dirname "$j")" && pwd)/$(basename "$j")")
  done
  touch "$stamp"
done
