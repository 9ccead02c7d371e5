#!/usr/bin/env bash
# Runs Debian's aapt over the app's res/ and every unpacked AAR's res/: writes R.java for the app and
# for each library package (ids constant), and the resource package that Robolectric loads.
# Usage: aapt.sh <manifest> <app res dir> <unpacked AARs dir> <R source dir> <resources.ap_>
set -euo pipefail
manifest=$1 res=$2 aars=$3 gen=$4 out=$5
args=(-S "$res") pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  # a library whose R.txt lists resources has code that reads its own R
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$gen" "$(dirname "$out")"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$manifest" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out" --extra-packages "$extra"
