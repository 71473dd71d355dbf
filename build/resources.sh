#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars and target/test-aars:
# their classes go on the class paths (target/classes, target/test-classes), their res/ folders
# and manifest packages go to aapt, which writes R for the app and for every library package,
# and the resource apk that Robolectric reads.
set -euo pipefail
frameworkres=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
resargs=()
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests need (Robolectric's androidx.test ones)
for aar in $t/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -e "$t/aars/$name.aar" ] && continue
  dir=$t/aar-test/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/test-classes
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$frameworkres" \
  -S src/main/res "${resargs[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/app-resources.ap_
