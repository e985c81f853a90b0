#!/usr/bin/env bash
# Flattens AARs for the Maven build: unzips each AAR named in the class-path file (in that order)
# under <out>/aar/<name>/, unzips its classes.jar and libs/*.jar into <out>/classes, and writes
# <out>/aar/res-dirs.txt (resource folders, class-path order) and <out>/aar/packages.txt
# (packages of AARs whose R.txt is not empty) for aapt.
set -euo pipefail
cpfile=$1 out=$2
rm -rf "$out/aar"
mkdir -p "$out/aar" "$out/classes"
: > "$out/aar/res-dirs.txt"
: > "$out/aar/packages.txt"
{ tr ':' '\n' < "$cpfile"; echo; } | while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && echo "$dir/res" >> "$out/aar/res-dirs.txt"
  if [ -s "$dir/R.txt" ]; then
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$out/aar/packages.txt"
  fi
done
