#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes to target/aar-classes/<scope>, resources for aapt) and runs
# Debian's aapt once: R.java for the app, for com.sydenex.shop.core and for every AAR package, and
# target/resources.ap_ (binary resources and assets) for Robolectric.
set -euo pipefail
base="$1"; framework="$2"
target="$base/target"
res_dirs=(); asset_dirs=(); packages=(com.sydenex.shop.core)
for scope in main test; do
  mkdir -p "$target/aar-classes/$scope"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # the test scope holds the main AARs too: only the test-only ones are taken from it
    if [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ]; then continue; fi
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      if command -v unzip >/dev/null; then unzip -q -o "$aar" -d "$dir"; else (cd "$dir" && jar xf "$aar"); fi
      # aapt v1 does not read aapt2's <id name=".."/> form in values files
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        # nor forward references to ids that a later view declares
        find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        if command -v unzip >/dev/null; then unzip -q -o "$jar" -d "$target/aar-classes/$scope" -x 'META-INF/*'; else (cd "$target/aar-classes/$scope" && jar xf "$jar"); fi
        # Kotlin finds a library's top-level functions (lifecycleScope, bundleOf...) through its module file
        unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target/aar-classes/$scope" 2>/dev/null || true
      done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then asset_dirs+=(-A "$dir/assets"); fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -d "$dir/res" ]; then packages+=("$pkg"); fi
  done
done
app_res=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && app_res+=(-S "$base/stubs/res")
[ -d "$base/src/main/assets" ] && asset_dirs=(-A "$base/src/main/assets" "${asset_dirs[@]}")
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${app_res[@]}" "${res_dirs[@]}" "${asset_dirs[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
