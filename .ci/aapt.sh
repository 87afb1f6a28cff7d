#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes, res/ for aapt) and runs Debian's aapt to make
# R.java for the app and each AAR package, and the resource package Robolectric loads.
set -e
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/generated-sources/r $out/aar-x
res_args=() ; pkgs=()
for aar in $out/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$out/aar-x/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
	fi
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	[ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
	--extra-packages "$extra" -F $out/resources.ap_
