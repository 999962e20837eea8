#!/usr/bin/env bash
# Arma lo que Maven no hace con los AAR: sus clases al class path, y con el aapt de Debian
# la R de la app y de cada AAR y el APK de recursos que lee Robolectric.
# OUT=<carpeta> deja todo en otra carpeta (para probar recursos sin tocar target/).
set -euo pipefail
cd "$(dirname "$0")"
RAIZ=$(pwd)
OUT=$(mkdir -p "${OUT:-target}" && cd "${OUT:-target}" && pwd)
mkdir -p "$OUT/classes" "$OUT/test-classes/com/android/tools" "$OUT/generated-sources/r"
res=(); paquetes=()
for a in "$RAIZ"/target/aar/*.aar; do
  d="${a%.aar}/"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in "$RAIZ"/target/aar/*/; do
  destino="$OUT/classes"
  case "$(basename "$d")" in monitor*|espresso*) destino="$OUT/test-classes";; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && (cd "$destino" && unzip -qo "$j")
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && paquetes+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${paquetes[*]}")" -J "$OUT/generated-sources/r" -F "$OUT/recursos.apk"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<FIN
android_resource_apk=$OUT/recursos.apk
android_merged_manifest=$RAIZ/src/main/AndroidManifest.xml
android_custom_package=com.dalnebex.miagendamovil
FIN
