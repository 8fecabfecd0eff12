#!/bin/sh
# Unpacks the AAR dependencies: their classes go into target/classes (test ones into target/test-classes),
# and their resources are compiled with the app's by aapt, which writes R for the app and every library.
set -e
rm -rf target/aar && mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
S="" pkgs=""
for a in target/deps/*.aar target/test-deps/*.aar; do
  [ -f "$a" ] || continue
  d=target/aar/$(basename "$a" .aar); unzip -q -o "$a" -d "$d"
  case "$a" in target/test-deps/*) out=target/test-classes ;; *) out=target/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
  case "$a" in target/test-deps/*) continue ;; esac
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
python3 fixres.py target/aar
aapt package -f -m --auto-add-overlay --extra-packages "com.torrelin.smartvpn.fast_vpn:org.fenvevel.android.client${pkgs}" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S -I /usr/share/android-framework-res/framework-res.apk \
  -F target/classes/resources.ap_
