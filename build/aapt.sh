#!/usr/bin/env bash
# Compiles the app's resources with aapt against Debian's framework-res.apk: the resource package
# (.ap_) Robolectric loads, and R.java for the app, for every AAR package with resources, and for
# com.razorpay (DeeplinkRouter reads com.razorpay.R.string.app_name).
# Usage: aapt.sh <manifest> <app res> <android-deps target> <gen dir> <out .ap_> <framework-res.apk>
set -euo pipefail
manifest=$1 res=$2 deps=$3 gen=$4 out=$5 framework=$6
rm -rf "$gen" && mkdir -p "$gen" "$(dirname "$out")"
args=(-S "$res")
while IFS= read -r dir; do args+=(-S "$dir"); done < "$deps/aar/res-dirs.txt"
packages=$( (cat "$deps/aar/packages.txt"; echo com.razorpay) | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" \
  -J "$gen" --extra-packages "$packages" -F "$out"
