# Makes R and the resource package: unpacks the AARs that Maven copied to target/aar/files (their classes
# into target/classes, their res folders and packages for aapt), then runs Debian's aapt over src/main/res.
set -e
own="tv.belsario:com.valdano.android.adobe.ui:com.valdano.android.vectorform.cvp:com.valdano.android.vectorform.rest:com.valdano.android.vectorform.gigya:com.valdano.android.videoplayer:com.valdano.android.videoplayer.adobe:com.valdano.origin.auth_block"
mkdir -p target/aar/x target/classes target/generated-sources/r
pk="" res=""
for f in target/aar/files/*.aar; do
  n=$(basename "$f" .aar); d=target/aar/x/$n
  if [ ! -d $d ]; then
    mkdir -p $d; (cd $d && jar xf ../../../../$f)
    # this aapt reads <item type="id"> but not the newer <id> tag
    [ -d $d/res/values ] && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/*.xml
  fi
  [ -f $d/classes.jar ] && (cd target/classes && jar xf ../../$d/classes.jar)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk="$pk:$p"
  # the support library's resources stand again, renamed, in its androidx successors: its R is made from those
  case "$p" in android.support.*) ;; *) [ -d $d/res ] && res="$res -S $d/res";; esac
done
# the Kotlin module files stay: kotlinc finds the libraries' top-level functions through them
[ ! -d target/classes/META-INF ] || find target/classes/META-INF -type f ! -name '*.kotlin_module' -delete
aapt package -f -m --auto-add-overlay --extra-packages "$own$pk" -J target/generated-sources/r -F target/resources.ap_ \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res -I /usr/share/android-framework-res/framework-res.apk
