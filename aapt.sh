#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/classes (main) and $1/test-classes, puts their classes
# in the same folders under $2, and with aapt makes R (package memory, and one for each AAR with
# resources) and the resource package $2/memory.ap_.
set -euo pipefail
aars=$1 target=$2
res=() pkgs=()
for aar in "$aars"/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$target/$(basename "$(dirname "$aar")")" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --custom-package memory --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/memory.ap_"
