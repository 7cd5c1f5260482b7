#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources.
# Usage: android-prepare.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK
#  - unzips every AAR that maven-dependency-plugin copied to BUILD_DIR/aar-files
#    into BUILD_DIR/aars/<name>/, then unzips its classes.jar (and libs/*.jar)
#    into BUILD_DIR/classes
#  - runs aapt (v1) once over the app's res + every AAR's res, generating
#    R.java for the app and for every AAR package (--extra-packages) into
#    BUILD_DIR/generated-sources/r and the compiled resources into BUILD_DIR/app.ap_
set -euo pipefail
base=$1; build=$2; fw=$3
aars=$build/aars
classes=$build/classes
gen=$build/generated-sources/r
mkdir -p "$classes" "$gen"

res_args=()
pkgs=()
shopt -s nullglob
for f in "$build"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  # aapt v1 does not know aapt2's <id name="x"/> values tag: rewrite it as <item type="id" .../>
  for v in "$d"/res/values*/*.xml; do
    sed -i -E 's#<id (name="[^"]*")[[:space:]]*/>#<item type="id" \1/>#g' "$v"
  done
done
for d in "$aars"/*/; do
  d=${d%/}
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$classes"
  fi
  for j in "$d"/libs/*.jar; do
    unzip -q -o "$j" -d "$classes"
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com\.tashn\.app$' | paste -sd: -)

rm -f "$build/app.ap_"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$build/app.ap_"
