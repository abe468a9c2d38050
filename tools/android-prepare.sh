#!/usr/bin/env bash
# Build step that Gradle would do: unpacks the aars that maven-dependency-plugin copied to target/aars
# (classes into target/aar-classes, resources into target/aar-res), then runs Debian's aapt over the app's
# and the aars' resources to make R.java files and the resource table target/app.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar-classes" "$out/aar-res" "$out/generated-sources/r"
mkdir -p "$out/aar-classes" "$out/aar-res" "$out/generated-sources/r"
packages=()
resources=()
for aar in "$out"/aars/*.aar; do
  dir="$out/aar-res/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$out/aar-classes"
  for jar in "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out/aar-classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [[ -d $dir/res ]]; then
    # Debian's aapt is older than these aars: it wants ids as <item type="id"> and knows no android:lStar.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' {} +
    resources+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/app.ap_"
