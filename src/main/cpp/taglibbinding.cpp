// JNI side of com.belmenix.taglibbinding: FileRef, Tag and AudioProperties over TagLib.
// A FileRef handle is a heap TagLib::FileRef; Tag and AudioProperties use the same handle, since
// TagLib's tag and properties belong to the file and live as long as it does.
#include <jni.h>

#include <cctype>
#include <cstdlib>
#include <fstream>
#include <string>

#include <fileref.h>
#include <tag.h>
#include <tpropertymap.h>
#include <tstringlist.h>
#include <attachedpictureframe.h>
#include <id3v2tag.h>
#include <mpegfile.h>
#include <flacfile.h>
#include <flacpicture.h>
#include <mp4file.h>
#include <mp4coverart.h>
#include <vorbisfile.h>
#include <opusfile.h>
#include <xiphcomment.h>
#include <wavfile.h>
#include <aifffile.h>

using namespace TagLib;

static FileRef *ref(jlong ptr) { return reinterpret_cast<FileRef *>(ptr); }

static jstring toJava(JNIEnv *env, const String &s) {
    std::wstring w = s.toWString();
    std::basic_string<jchar> out;
    for (wchar_t c : w) {
        unsigned long cp = (unsigned long) c;
        if (cp >= 0x10000) {
            cp -= 0x10000;
            out.push_back((jchar) (0xD800 + (cp >> 10)));
            out.push_back((jchar) (0xDC00 + (cp & 0x3FF)));
        } else {
            out.push_back((jchar) cp);
        }
    }
    return env->NewString(out.data(), (jsize) out.size());
}

static String fromJava(JNIEnv *env, jstring js) {
    const jchar *chars = env->GetStringChars(js, nullptr);
    jsize n = env->GetStringLength(js);
    std::wstring w;
    for (jsize i = 0; i < n; i++) {
        unsigned long c = chars[i];
        if (c >= 0xD800 && c < 0xDC00 && i + 1 < n) {
            c = 0x10000 + ((c - 0xD800) << 10) + (chars[++i] - 0xDC00);
        }
        w.push_back((wchar_t) c);
    }
    env->ReleaseStringChars(js, chars);
    return String(w);
}

// TagKey's type flags 1..20 as TagLib property names.
static const char *KEYS[] = {
    nullptr, "ALBUM", "ARTIST", "COMMENT", "GENRE", "TITLE", "TRACKNUMBER", "DATE", "COMPOSER",
    "LYRICS", "ENCODEDBY", "ENGINEER", "REMIXER", "URL:OFFICIAL RELEASE SITE",
    "URL:DISCOGS RELEASE SITE", "URL:WIKIPEDIA RELEASE SITE", "URL:OFFICIAL ARTIST SITE",
    "URL:DISCOGS ARTIST SITE", "URL:WIKIPEDIA ARTIST SITE", "LANGUAGE", "TRACKTOTAL"};
static const int TRACK = 6, YEAR = 7, TRACK_TOTAL = 20;

static const char *key(jint flag) { return flag >= 1 && flag <= 20 ? KEYS[flag] : nullptr; }

static String first(const PropertyMap &map, const char *k) {
    PropertyMap::ConstIterator it = map.find(k);
    return it == map.end() || it->second.isEmpty() ? String() : it->second.front();
}

static int leadingInt(const String &s) { return s.isEmpty() ? 0 : std::atoi(s.toCString()); }

static String afterSlash(const String &s) {
    int slash = s.find("/");
    return slash < 0 ? String() : s.substr(slash + 1);
}

static void put(PropertyMap &map, const char *k, const String &value) {
    if (value.isEmpty())
        map.erase(k);
    else
        map.replace(k, StringList(value));
}

extern "C" {

JNIEXPORT jlong JNICALL Java_com_belmenix_taglibbinding_FileRef_open(JNIEnv *env, jclass, jstring path) {
    const char *p = env->GetStringUTFChars(path, nullptr);
    FileRef *f = new FileRef(p);
    env->ReleaseStringUTFChars(path, p);
    return reinterpret_cast<jlong>(f);
}

JNIEXPORT void JNICALL Java_com_belmenix_taglibbinding_FileRef_close(JNIEnv *, jclass, jlong ptr) {
    delete ref(ptr);
}

JNIEXPORT jboolean JNICALL Java_com_belmenix_taglibbinding_FileRef_hasTag(JNIEnv *, jclass, jlong ptr) {
    return !ref(ptr)->isNull() && ref(ptr)->tag() != nullptr;
}

JNIEXPORT jboolean JNICALL Java_com_belmenix_taglibbinding_FileRef_hasAudioProperties(JNIEnv *, jclass, jlong ptr) {
    return !ref(ptr)->isNull() && ref(ptr)->audioProperties() != nullptr;
}

JNIEXPORT jboolean JNICALL Java_com_belmenix_taglibbinding_FileRef_save(JNIEnv *, jclass, jlong ptr) {
    return !ref(ptr)->isNull() && ref(ptr)->save();
}

JNIEXPORT jobjectArray JNICALL Java_com_belmenix_taglibbinding_FileRef_defaultFileExtensions(JNIEnv *env, jclass) {
    StringList exts = FileRef::defaultFileExtensions();
    jobjectArray out = env->NewObjectArray(exts.size(), env->FindClass("java/lang/String"), nullptr);
    int i = 0;
    for (StringList::ConstIterator it = exts.begin(); it != exts.end(); ++it)
        env->SetObjectArrayElement(out, i++, toJava(env, *it));
    return out;
}

static ByteVector id3v2Picture(ID3v2::Tag *tag) {
    if (tag == nullptr)
        return ByteVector();
    const ID3v2::FrameList &frames = tag->frameListMap()["APIC"];
    return frames.isEmpty() ? ByteVector()
                            : static_cast<ID3v2::AttachedPictureFrame *>(frames.front())->picture();
}

static ByteVector xiphPicture(Ogg::XiphComment *tag) {
    if (tag == nullptr || tag->pictureList().isEmpty())
        return ByteVector();
    return tag->pictureList().front()->data();
}

// The first picture embedded in the file, of whichever tag its format carries.
static ByteVector embeddedPicture(File *file) {
    if (MPEG::File *f = dynamic_cast<MPEG::File *>(file))
        return id3v2Picture(f->ID3v2Tag());
    if (FLAC::File *f = dynamic_cast<FLAC::File *>(file))
        return f->pictureList().isEmpty() ? ByteVector() : f->pictureList().front()->data();
    if (MP4::File *f = dynamic_cast<MP4::File *>(file)) {
        if (f->tag() == nullptr || !f->tag()->contains("covr"))
            return ByteVector();
        MP4::CoverArtList covers = f->tag()->item("covr").toCoverArtList();
        return covers.isEmpty() ? ByteVector() : covers.front().data();
    }
    if (Ogg::Vorbis::File *f = dynamic_cast<Ogg::Vorbis::File *>(file))
        return xiphPicture(f->tag());
    if (Ogg::Opus::File *f = dynamic_cast<Ogg::Opus::File *>(file))
        return xiphPicture(f->tag());
    if (RIFF::WAV::File *f = dynamic_cast<RIFF::WAV::File *>(file))
        return id3v2Picture(f->ID3v2Tag());
    if (RIFF::AIFF::File *f = dynamic_cast<RIFF::AIFF::File *>(file))
        return id3v2Picture(f->tag());
    return ByteVector();
}

JNIEXPORT jboolean JNICALL Java_com_belmenix_taglibbinding_FileRef_extractCoverArt(JNIEnv *env, jclass, jlong ptr, jstring path) {
    if (ref(ptr)->isNull())
        return false;
    ByteVector data = embeddedPicture(ref(ptr)->file());
    if (data.isEmpty())
        return false;
    const char *p = env->GetStringUTFChars(path, nullptr);
    std::ofstream out(p, std::ios::binary);
    env->ReleaseStringUTFChars(path, p);
    out.write(data.data(), data.size());
    return out.good();
}

// Tag: the file's own tag, read and written through its property map.

JNIEXPORT void JNICALL Java_com_belmenix_taglibbinding_Tag_release(JNIEnv *, jclass, jlong) {
    // The tag belongs to the file and is freed with it.
}

JNIEXPORT void JNICALL Java_com_belmenix_taglibbinding_Tag_duplicate(JNIEnv *, jclass, jlong from, jlong to, jboolean overwrite) {
    PropertyMap source = ref(from)->file()->properties();
    PropertyMap target = ref(to)->file()->properties();
    for (PropertyMap::ConstIterator it = source.begin(); it != source.end(); ++it)
        if (overwrite || !target.contains(it->first))
            target.replace(it->first, it->second);
    ref(to)->file()->setProperties(target);
}

JNIEXPORT jboolean JNICALL Java_com_belmenix_taglibbinding_Tag_isEmpty(JNIEnv *, jclass, jlong ptr) {
    return ref(ptr)->tag()->isEmpty();
}

JNIEXPORT jint JNICALL Java_com_belmenix_taglibbinding_Tag_getTagInt(JNIEnv *, jclass, jlong ptr, jint flag) {
    PropertyMap map = ref(ptr)->file()->properties();
    if (flag == TRACK_TOTAL) {
        String total = first(map, "TRACKTOTAL");
        return leadingInt(total.isEmpty() ? afterSlash(first(map, "TRACKNUMBER")) : total);
    }
    return key(flag) ? leadingInt(first(map, key(flag))) : 0;
}

JNIEXPORT jstring JNICALL Java_com_belmenix_taglibbinding_Tag_getTagString(JNIEnv *env, jclass, jlong ptr, jint flag) {
    if (!key(flag))
        return nullptr;
    PropertyMap map = ref(ptr)->file()->properties();
    PropertyMap::ConstIterator it = map.find(key(flag));
    if (it == map.end() || it->second.isEmpty())
        return nullptr;
    return toJava(env, it->second.toString(", "));
}

JNIEXPORT jintArray JNICALL Java_com_belmenix_taglibbinding_Tag_getSupportedTags(JNIEnv *env, jclass, jlong) {
    jint flags[20];
    for (int i = 0; i < 20; i++)
        flags[i] = i + 1;
    jintArray out = env->NewIntArray(20);
    env->SetIntArrayRegion(out, 0, 20, flags);
    return out;
}

JNIEXPORT void JNICALL Java_com_belmenix_taglibbinding_Tag_setTagString(JNIEnv *env, jclass, jlong ptr, jint flag, jstring value) {
    if (!key(flag))
        return;
    PropertyMap map = ref(ptr)->file()->properties();
    put(map, key(flag), value == nullptr ? String() : fromJava(env, value));
    ref(ptr)->file()->setProperties(map);
}

JNIEXPORT void JNICALL Java_com_belmenix_taglibbinding_Tag_setTagInt(JNIEnv *, jclass, jlong ptr, jint flag, jint value) {
    if (!key(flag))
        return;
    PropertyMap map = ref(ptr)->file()->properties();
    String number = value > 0 ? String::number(value) : String();
    if (flag == TRACK) {
        String total = afterSlash(first(map, "TRACKNUMBER"));
        put(map, "TRACKNUMBER", number.isEmpty() || total.isEmpty() ? number : number + "/" + total);
    } else if (flag == TRACK_TOTAL) {
        String track = first(map, "TRACKNUMBER");
        int slash = track.find("/");
        if (slash >= 0)
            put(map, "TRACKNUMBER", track.substr(0, slash));
        put(map, "TRACKTOTAL", number);
    } else {
        put(map, key(flag), number);
    }
    ref(ptr)->file()->setProperties(map);
}

// AudioProperties.

JNIEXPORT jint JNICALL Java_com_belmenix_taglibbinding_AudioProperties_getBitrate(JNIEnv *, jclass, jlong ptr) {
    return ref(ptr)->audioProperties()->bitrate();
}

JNIEXPORT jint JNICALL Java_com_belmenix_taglibbinding_AudioProperties_getChannels(JNIEnv *, jclass, jlong ptr) {
    return ref(ptr)->audioProperties()->channels();
}

JNIEXPORT jint JNICALL Java_com_belmenix_taglibbinding_AudioProperties_getLength(JNIEnv *, jclass, jlong ptr) {
    return ref(ptr)->audioProperties()->lengthInSeconds();
}

JNIEXPORT jint JNICALL Java_com_belmenix_taglibbinding_AudioProperties_getSampleRate(JNIEnv *, jclass, jlong ptr) {
    return ref(ptr)->audioProperties()->sampleRate();
}

// The format as its usual file extension ("mp3", "flac", ...), taken from the file's name.
JNIEXPORT jstring JNICALL Java_com_belmenix_taglibbinding_AudioProperties_getType(JNIEnv *env, jclass, jlong ptr) {
    std::string name = ref(ptr)->file()->name();
    std::string::size_type dot = name.rfind('.');
    std::string ext = dot == std::string::npos ? std::string("unknown") : name.substr(dot + 1);
    for (char &c : ext)
        c = (char) std::tolower((unsigned char) c);
    return env->NewStringUTF(ext.c_str());
}

}
