#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path, and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/aapt
res=(-S src/main/res)
pkgs=()
for f in $t/aars/*/*.aar; do
	scope=$(basename "$(dirname "$f")")
	d=$t/aar/$(basename "$f" .aar)
	unzip -qo "$f" -d "$d"
	out=$t/classes
	[ "$scope" = test ] && out=$t/test-classes
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
	done
	[ "$scope" = test ] && continue
	if [ -d "$d/res" ]; then
		# Debian's aapt rejects the short <id name="x"/> form
		find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
		res+=(-S "$d/res")
	fi
	pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/aapt -M src/main/AndroidManifest.xml "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
