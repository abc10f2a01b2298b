/*
 * Decodes AMF3-encoded values from an InputStream into Java objects, and also offers the
 * ObjectInput primitive reads that externalizable proxies use. readObject(Type) is the entry
 * point. readObjectInner reads one marker byte and dispatches to a readAmf* method. Arrays,
 * objects, vectors and dictionaries call back into readObjectInner for each element, using the
 * element type that their proxy or map reports. Strings, complex values and object traits are kept
 * in three per-decoder tables, so a later reference entry (U29 low bit 0) resolves by index;
 * values must therefore be read in stream order on one instance. A PathStack tracks the current
 * index or property name for verbose logs and for the messages of rethrown exceptions, while the
 * option object supplies the array and object writers and the final type conversion.
 */
package jp.sellalin.common.util.amf;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.UTFDataFormatException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.sellalin.common.util.amf.beans.ClassUtil;
import jp.sellalin.common.util.amf.decoder.IArrayWriter;
import jp.sellalin.common.util.amf.decoder.IObjectWriter;
import jp.sellalin.common.util.amf.util.IWrapper;
import jp.sellalin.common.util.amf.util.PathStack;

/**
 * Implements ObjectInput so the decoder itself can be handed to objectProxy.readExternal, letting
 * a proxy read its own body with the primitive methods below.
 */
public class AmfDecoder implements ObjectInput {

   /**
    * Returned for an inline string or XML header of exactly 0x01 (zero length); such empty values
    * never enter a reference table, so they use up no index.
    */
   private static final String EMPTY_STRING = "";

   /** 文字列リファレンス保持用 */
   private ArrayList<String> stringRefs;
   /** 参照データ保持用 */
   private ArrayList<Object> complexRefs;
   /** トレイとリファレンス保持用 */
   private ArrayList<TraitsInfo> traitsRefs;

   /**
    * Source of every byte; all multi-byte reads here go through readUnsignedByte, read or skip on
    * this stream, and nothing is buffered or pushed back.
    */
   private InputStream in;
   /** AMF オプション */
   private final AmfDecoderOption option;
   /** パスを表示するか否か */
   private final boolean verbose;
   /** 現在の処理パス (デバッグ補助用) */
   private PathStack path;

   /** 文字列読み込み用の一時的なバッファ */
   private char[] keepChars = null;

   /**
    * コンストラクタ<br>
    * <br>
    * {@link AmfDecoderOption#getDefault()}のオプションが使用されます。<br>
    * @param in 入力ストリーム
    */
   public AmfDecoder(InputStream in) {
      // Verbose logging, writers and conversion all come from AmfDecoderOption.getDefault().
      this(in, AmfDecoderOption.getDefault());
   }

   /**
    * コンストラクタ<br>
    * <br>
    * @param in 入力ストリーム
    * @param option オプション
    */
   public AmfDecoder(InputStream in, AmfDecoderOption option) {
      // Only the stream is checked here; option must also be non-null, since isVerbose is called
      // on it below.
      if (in == null) {
         throw new IllegalArgumentException("InputStream is required.");
      }

      // Reference tables: an entry's index is its position of addition, and a reference U29
      // carries that index shifted left by one. Nothing in this class clears them, so indices run
      // across every readObject call on this instance.
      stringRefs = new ArrayList<String>(64);
      complexRefs = new ArrayList<Object>(64);
      traitsRefs = new ArrayList<TraitsInfo>(10);

      this.option = option;
      // Read once at construction; every logging branch tests this field.
      this.verbose = option.isVerbose();

      this.in = in;
      // Holds the chain of indices and property names being decoded; its string form is appended
      // to exception messages in readObject.
      this.path = new PathStack(" <= ", false);
   }

   /**
    * Reads one marker byte and decodes the value that follows. Scalars are logged after decoding,
    * while vectors and the dictionary log before, so nested log lines come after their container.
    * The result goes through option.conver with the raw class of type and is cast to T without a
    * check.
    */
   private <T> T readObjectInner(Type type) throws IOException {
      Object obj = null;

      int b = readUnsignedByte();
      switch (b) {
         // Undefined and Null both decode to null, and conver still runs on that null.
         case 0x00: // Undefined
            obj = null;
            if (verbose) {
               path.logMessage("0x00(Undefined)");
            }
            break;
         case 0x01: // Null
            obj = null;
            if (verbose) {
               path.logMessage("0x01(Null)");
            }
            break;
         case 0x02: // False
            obj = false;
            if (verbose) {
               path.logMessage("0x02(False)");
            }
            break;
         case 0x03: // True
            obj = true;
            if (verbose) {
               path.logMessage("0x03(True)");
            }
            break;
         // The U29 payload is sign-extended in readAmfInteger, so the result is a 29-bit signed
         // integer.
         case 0x04: // Integer
            obj = readAmfInteger();
            if (verbose) {
               path.logMessage("0x04(Integer): " + obj);
            }
            break;
         // Eight big-endian bytes follow directly, with no U29 header.
         case 0x05: // Double
            obj = readDouble();
            if (verbose) {
               path.logMessage("0x05(Double): " + obj);
            }
            break;
         case 0x06: // String
            obj = readAmfString();
            if (verbose) {
               path.logMessage("0x06(String): " + obj);
            }
            break;
         // XML Document and XML (0x0b) both use readAmfXMLString and the complex reference table,
         // and both yield a String.
         case 0x07: // XML Document
            obj = readAmfXMLString();
            if (verbose) {
               path.logMessage("0x07(XML Document): " + obj);
            }
            break;
         case 0x08: // Date
            obj = readAmfDate();
            if (verbose) {
               path.logMessage("0x08(Date): " + obj);
            }
            break;
         case 0x09: // Array
            obj = readAmfArray(type);
            // 各ログはreadAmfArray()内で挟まれる
            break;
         case 0x0a: // Object
            obj = readAmfObject(type);
            // 各ログはreadAmfObject()内で挟まれる
            break;
         case 0x0b: // XML
            obj = readAmfXMLString();
            if (verbose) {
               path.logMessage("0x0b(XML):" + obj);
            }
            break;
         case 0x0c: // ByteArray
            obj = readAmfByteArray();
            if (verbose) {
               path.logMessage("0x0c(ByteArray):");
            }
            break;
         // For the vector markers, the type argument decides through the array writer which
         // container receives the elements.
         case 0x0d: // = Vector.<int>
            if (verbose) {
               path.logMessage("0x0d(Vector.<int>):");
            }
            obj = readAmfVectorInt(type);
            break;
         case 0x0e: // = Vector.<uint>
            if (verbose) {
               path.logMessage("0x0e(Vector.<uint>):");
            }
            obj = readAmfVectorUint(type);
            break;
         case 0x0f: // = Vector.<Number>
            if (verbose) {
               path.logMessage("0x0f(Vector.<Number>):");
            }
            obj = readAmfVectorNumber(type);
            break;
         case 0x10: // = Vector.<Object>
            if (verbose) {
               path.logMessage("0x10(Vector.<Object>):");
            }
            obj = readAmfVectorObject(type);
            break;
         case 0x11: // Dictionary
            if (verbose) {
               path.logMessage("0x11(Dictionary):");
            }
            obj = readAmfDictionary(type);
            break;
         // Any other marker ends decoding; readObject rethrows this as a RuntimeException that
         // includes the path.
         default:
            throw new UnsupportedOperationException("Unknown Data Type: " + b);
      }

      // getRawClass reduces the requested type to a class so that the conversion can match on it.
      Class<?> rawClass = ClassUtil.getRawClass(type);
      return (T)option.conver(rawClass, obj);
   }

   @Override
   public int available() throws IOException {
      return in.available();
   }

   @Override
   public void close() throws IOException {
      in.close();
   }

   @Override
   public int read() throws IOException {
      return in.read();
   }

   @Override
   public int read(byte[] buffer) throws IOException {
      return in.read(buffer);
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      return in.read(buffer, offset, length);
   }

   // =========================================================================
   // 以下AMFに特化したメソッド
   // =========================================================================

   /**
    * 0x09 の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfArray(Type type) throws IOException {
      // Delegates with no wrapper to notify.
      return readAmfArray(type, null);
   }

   /**
    * 0x09 の読み込み
    * @param type アクセスする配列の型情報
    * @param wrapper
    * @return
    * @throws IOException
    */
   public Object readAmfArray(Type type, IWrapper wrapper) throws IOException {
      // Low bit 0 means u29>>1 is an index into complexRefs. Low bit 1 means u29>>1 is the dense
      // count, followed by associative key/value pairs ended by an empty key, and then the dense
      // elements. An empty first key yields an array from the array writer. Otherwise the whole
      // value becomes an object, and its dense elements are stored under the keys "0", "1" and so
      // on.
      Object ret;
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         if (verbose) {
            path.logMessage("0x09(Array): [[Ref #" + (u29 >> 1) + "]]");
         }
         // A referenced entry may be a proxy stored during decoding; when it is an IWrapper, its
         // built instance is returned instead.
         ret = complexRefs.get(u29 >> 1);
         if (ret instanceof IWrapper) {
            ret = ((IWrapper)ret).getInstance();
         }

         // In this branch the wrapper receives the resolved instance, but in the inline branches
         // below it receives the proxy itself.
         if (wrapper != null) {
            wrapper.setInstance(ret);
         }
      }
      else {
         int size = u29 >> 1;

         // The first key decides between a dense array and a mixed one. For example, header 0x05
         // followed by key 0x01 gives size 2 with no associative part.
         String key = readAmfString(); // 0x00 == Denseは固定
         if (key.length() == 0) {
            IArrayWriter.IArrayProxy arrayProxy = option.getArrayWriter().getArrayProxy(type, size);

            if (wrapper != null) {
               wrapper.setInstance(arrayProxy);
            }
            // Registered before any element is read, so an element that refers back to this array
            // (a cycle) finds the proxy at this index.
            complexRefs.add(arrayProxy);

            if (verbose) {
               path.logMessage("0x09(Array): [Ref #" + (complexRefs.size() - 1) + "]");
            }

            for (int i = 0; i < size; ++i) {
               path.pushIndex(i);

               // Each element is decoded against the proxy's element type, so nested containers
               // and conversion get their target.
               Type elementType = arrayProxy.getElementType();
               Object element = readObjectInner(elementType);

               arrayProxy.addElement(element);

               path.popIndex(i);
            }

            // The instance is taken from the proxy only after all size elements have been added.
            ret = arrayProxy.getInstance();
         }
         else {
            // A mixed array carries no class name, so null is passed to the object writer.
            IObjectWriter.IObjectProxy objectProxy = option.getObjectWriter().getObjectProxy(type, null);

            if (wrapper != null) {
               wrapper.setInstance(objectProxy);
            }
            complexRefs.add(objectProxy);

            if (verbose) {
               path.logMessage("0x09(Array): [Ref #" + (complexRefs.size() - 1) + "]");
            }

            // A do-while is used because the first key has already been read above and is known to
            // be non-empty.
            do {
               path.pushProperty(key);

               Type elementType = objectProxy.getPropertyType(key);
               Object element = readObjectInner(elementType);
               objectProxy.setProperty(key, element);

               path.popProperty(key);

               key = readAmfString();
            } while (key.length() != 0);

            // The dense part follows the associative part; index i becomes the string key, so the
            // third element is set as property "2".
            for (int i = 0; i < size; ++i) {
               path.pushIndex(i);

               key = Integer.toString(i);
               Type elementType = objectProxy.getPropertyType(key);
               Object element = readObjectInner(elementType);
               objectProxy.setProperty(key, element);

               path.popIndex(i);
            }

            ret = objectProxy.getInstance();
         }
      }

      return ret;
   }

   /**
    * 0x0c の読み込み
    * @return
    * @throws IOException
    */
   public byte[] readAmfByteArray() throws IOException {
      // Low bit 0 means u29>>1 indexes complexRefs and the entry is cast to byte[]; low bit 1
      // means u29>>1 is the byte count to read.
      int u29 = readU29();

      byte[] value;
      if ((u29 & 1) == 0) {
         value = (byte[])complexRefs.get(u29 >> 1);
      }
      else {
         int size = u29 >> 1;
         value = new byte[size];
         try {
            // A stream that ends before size bytes raises IllegalDataFormat instead of
            // EOFException.
            readFully(value);
         } catch (EOFException e) {
            throw new IllegalDataFormat();
         }
         complexRefs.add(value);
      }
      return value;
   }

   /**
    * 0x08 の読み込み
    * @return
    * @throws IOException
    */
   public Date readAmfDate() throws IOException {
      // The U29 carries only the inline/reference flag; an inline date is followed by milliseconds
      // since the epoch as a double.
      int u29 = readU29();
      Date value;

      if ((u29 & 1) == 0) { // リファレンス
         value = (Date)complexRefs.get(u29 >> 1);
      }
      else {
         double d = readDouble();
         // The cast truncates toward zero, so 1.9 ms becomes 1 ms.
         value = new Date((long)d);

         complexRefs.add(value);
      }

      return value;
   }

   /**
    * 0x11 の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfDictionary(Type type) throws IOException {
      Object obj;
      int u29 = readU29();

      // Inline layout: u29>>1 entries, a weak-keys U29 that is read and discarded, then each key
      // followed by its value.
      if ((u29 & 1) == 0) { // Ref
         obj = complexRefs.get(u29 >> 1);
      }
      else {
         Type keyType = Object.class;
         Type valueType = Object.class;

         int size = u29 >> 1;
         readU29(); // 1 == weakKeys

         Class<?> rawClass = ClassUtil.getRawClass(type);

         Map<Object, Object> map = null;

         // When the target is a Map, the key and value types come from ClassUtil's resolution of
         // the parameter types of its put method. A concrete class is instantiated; an interface
         // or a non-Map target falls back to LinkedHashMap, which keeps stream order.
         if (Map.class.isAssignableFrom(rawClass)) {
            Type[] actualTypes = ClassUtil.resolveActualParameterTypes(type, "put", new Class[] { Object.class, Object.class });
            keyType = actualTypes[0];
            valueType = actualTypes[1];

            if (rawClass.isInterface() == false) {
               map = (Map<Object, Object>)ClassUtil.newInstance(rawClass);
            }

         }
         if (map == null) {
            map = new LinkedHashMap<Object, Object>();
         }

         // Registered before the entries are decoded, so an entry that refers back to this map
         // resolves to it.
         complexRefs.add(map);

         for (int i = 0; i < size; ++i) {
            path.pushIndex(i);

            Object key = readObjectInner(keyType);
            path.popIndex(i);

            // The key's string form only labels the path; the key object itself is what goes into
            // the map.
            String mapKey = key.toString();
            path.pushProperty(mapKey);

            Object value = readObjectInner(valueType);
            path.popProperty(mapKey);

            // A repeated key replaces the earlier value, as Map.put does.
            map.put(key, value);
         }

         obj = map;
      }

      return obj;
   }

   /**
    * 0x04 の読み込み
    * @return
    * @throws IOException
    */
   public int readAmfInteger() throws IOException {
      int u29 = readU29();
      // Shifting left and then arithmetically right by 3 sign-extends bit 28: u29 0x1FFFFFFF
      // becomes -1, while 0x0FFFFFFF stays 268435455.
      return (u29 << 3) >> 3;
   }

   /**
    * 0x0a の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfObject(Type type) throws IOException {
      Object obj;
      // The header bits are tested in order. Bit 0 clear means an object reference at u29>>1; bit
      // 1 clear means a traits reference at u29>>2. Otherwise bit 2 marks externalizable, bit 3
      // marks dynamic, and u29>>4 is the sealed property count, followed by the class name and
      // property names. For example, 0x0B is inline with inline traits, dynamic, and has no sealed
      // names.
      int u29 = readU29();

      if ((u29 & 1) == 0) {
         if (verbose) {
            path.logMessage("0x0a(Object): [[Ref #" + (u29 >> 1) + "]]");
         }
         Object ref = complexRefs.get(u29 >> 1);
         if (ref instanceof IWrapper) {
            ref = ((IWrapper)ref).getInstance();
         }
         obj = ref;
      }
      else {
         TraitsInfo traits;
         if ((u29 & 2) == 0) {
            traits = traitsRefs.get(u29 >> 2);
         } else {
            boolean ext = (u29 & 4) == 4; // 0x04 == externalizable
            boolean dynamic = (u29 & 8) == 8; // 0x08 == dynamic
            int num = u29 >> 4;

            String className = readAmfString();

            ArrayList<String> props = new ArrayList<String>(num);
            for (int i = 0; i < num; ++i) {
               props.add(readAmfString());
            }
            traits = new TraitsInfo(className, dynamic, ext, props);

            // Traits are stored only when they are sent inline; later objects reuse them through
            // the traits index.
            traitsRefs.add(traits);
         }

         // The class name from the traits lets the object writer choose the target to build.
         IObjectWriter.IObjectProxy objectProxy = option.getObjectWriter().getObjectProxy(type, traits.getClassName());

         // Added before any property is read, so the index is fixed before children add their own
         // entries and nested values can refer back to this object.
         complexRefs.add(objectProxy);

         if (verbose) {
            path.logMessage("0x0a(Object): " + traits.getClassName() + " [Ref #" + (complexRefs.size() - 1) + "]");
         }

         // The externalizable body has no framing known here; the proxy reads it through this
         // decoder's ObjectInput methods, and decoding fails if the proxy cannot do so.
         if (traits.isExternalizable()) {
            if (objectProxy.isExternalizable() == false) {
               throw new UnsupportedOperationException("Cannot decode " + objectProxy.getClass() + " as Externalizable.");
            }

            path.pushProperty("externalize");

            objectProxy.readExternal(this);

            path.popProperty("externalize");
         }
         else {
            // Sealed values follow in the same order as the names in the traits, and the names are
            // not repeated.
            int num = traits.getProperties().size();

            // Sealed Members
            for (int i = 0; i < num; ++i) {
               String name = traits.getProperties().get(i);
               path.pushProperty(name);

               Type propType = objectProxy.getPropertyType(name);
               Object propValue = readObjectInner(propType);
               objectProxy.setProperty(name, propValue);

               path.popProperty(name);
            }

            // Dynamic members are name/value pairs after the sealed values, ended by an empty
            // name.
            if (traits.isDynamic()) {
               String key = readAmfString(); // Dynamic Members
               while (key.length() != 0) {
                  path.pushProperty(key);

                  Type propType = objectProxy.getPropertyType(key);
                  Object propValue = readObjectInner(propType);
                  objectProxy.setProperty(key, propValue);

                  path.popProperty(key);

                  key = readAmfString();
               }
            }
         }

         obj = objectProxy.getInstance();
      }

      return obj;
   }

   /**
    * 0x06 の読み込み
    * @return
    * @throws IOException
    */
   public String readAmfString() throws IOException {
      String value;
      // Low bit 0 means an index into stringRefs. Otherwise u29>>1 is the UTF-8 byte length, so
      // header 0x07 means 3 bytes follow.
      int ref = readU29();

      if ((ref & 1) == 0) {
         value = stringRefs.get(ref >> 1);
      }
      else {
         if (ref == 0x01) {
            value = EMPTY_STRING;
         }
         else {
            value = readString(ref >> 1);
            stringRefs.add(value);
         }
      }
      return value;
   }

   /**
    * 0x0d の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfVectorInt(Type type) throws IOException {
      Object obj;
      // Layout: count u29>>1, a fixed-length flag read and ignored, then count 4-byte big-endian
      // signed ints.
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         obj = complexRefs.get(u29 >> 1);
      }
      else {
         int size = u29 >> 1;
         readU29(); // 0x0001 == fixed-vector

         IArrayWriter.IArrayProxy arrayProxy = option.getArrayWriter().getArrayProxy(type, size);

         // The table receives the built instance rather than the proxy, taken before any element
         // is added.
         complexRefs.add(arrayProxy.getInstance());

         for (int i = 0; i < size; ++i) {
            path.pushIndex(i);

            arrayProxy.addElement(readInt());

            path.popIndex(i);
         }

         obj = arrayProxy.getInstance();
      }
      return obj;
   }

   /**
    * 0x0f の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfVectorNumber(Type type) throws IOException {
      Object obj;
      // Same layout as the int vector, but each element is an 8-byte double.
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         obj = complexRefs.get(u29 >> 1);
      }
      else {
         int size = u29 >> 1;
         readU29(); // 0x0001 == fixed-vector らしい

         IArrayWriter.IArrayProxy arrayProxy = option.getArrayWriter().getArrayProxy(type, size);

         complexRefs.add(arrayProxy.getInstance());

         for (int i = 0; i < size; ++i) {
            path.pushIndex(i);

            arrayProxy.addElement(readDouble());

            path.popIndex(i);
         }

         obj = arrayProxy.getInstance();
      }
      return obj;
   }

   /**
    * 0x10 の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfVectorObject(Type type) throws IOException {
      Object obj;
      // Besides the fixed flag, this reads and ignores the element type name string, which still
      // enters stringRefs if it is inline; each element is then a full AMF value decoded
      // recursively.
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         obj = complexRefs.get(u29 >> 1);
      }
      else {
         int size = u29 >> 1;
         readU29(); // 0x0001 == fixed-vector らしい
         readAmfString(); // Nested Type Name

         IArrayWriter.IArrayProxy arrayProxy = option.getArrayWriter().getArrayProxy(type, size);

         complexRefs.add(arrayProxy.getInstance());

         for (int i = 0; i < size; ++i) {
            path.pushIndex(i);

            Type elementType = arrayProxy.getElementType();
            Object element = readObjectInner(elementType);

            arrayProxy.addElement(element);

            path.popIndex(i);
         }

         obj = arrayProxy.getInstance();
      }
      return obj;
   }

   /**
    * 0x0e の読み込み
    * @param type アクセスする配列の型情報
    * @return
    * @throws IOException
    */
   public Object readAmfVectorUint(Type type) throws IOException {
      Object obj;
      // Elements are 4-byte unsigned ints read as long, so values above 2^31-1 stay positive.
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         obj = complexRefs.get(u29 >> 1);
      }
      else {
         int size = u29 >> 1;
         readU29(); // 0x0001 == fixed-vector らしい

         IArrayWriter.IArrayProxy arrayProxy = option.getArrayWriter().getArrayProxy(type, size);

         complexRefs.add(arrayProxy.getInstance());

         for (int i = 0; i < size; ++i) {
            path.pushIndex(i);

            arrayProxy.addElement(readUnsignedInt());

            path.popIndex(i);
         }

         obj = arrayProxy.getInstance();
      }
      return obj;
   }

   /**
    * 0x07 と 0x0b の読み込み
    * @return
    * @throws IOException
    */
   public String readAmfXMLString() throws IOException {
      String value;
      // XML text uses complexRefs rather than stringRefs, so its index counts among arrays,
      // objects, dates and byte arrays.
      int u29 = readU29();

      if ((u29 & 1) == 0) { // リファレンス
         value = (String)complexRefs.get(u29 >> 1);
      }
      else {
         if (u29 == 0x01) {
            value = EMPTY_STRING;
         }
         else {
            value = readString(u29 >> 1);
            complexRefs.add(value);
         }
      }

      return value;
   }

   // =========================================================================
   // 以下、ObjectInput の実装
   // =========================================================================

   @Override
   public boolean readBoolean() throws IOException {
      // Any non-zero byte reads as true.
      return readUnsignedByte() != 0;
   }

   @Override
   public byte readByte() throws IOException {
      return (byte)readUnsignedByte();
   }

   @Override
   public char readChar() throws IOException {
      // Two bytes, big-endian, with the first byte high.
      return (char)((readUnsignedByte() << 8) | readUnsignedByte());
   }

   @Override
   public double readDouble() throws IOException {
      // Eight big-endian bytes are reinterpreted as IEEE 754 bits.
      return Double.longBitsToDouble(readLong());
   }

   @Override
   public float readFloat() throws IOException {
      return Float.intBitsToFloat(readInt());
   }

   @Override
   public void readFully(byte[] buffer) throws IOException {
      readFully(buffer, 0, buffer.length);
   }

   @Override
   public void readFully(byte[] buffer, int offset, int length) throws IOException {
      // Loops because a single read may return fewer bytes than asked. If the stream ends before
      // length bytes, EOFException is thrown and the bytes already read stay in the buffer.
      if (length < 0) {
         throw new IndexOutOfBoundsException();
      }
      int b;
      int n = 0;
      while (n < length) {
         b = in.read(buffer, offset + n, length - n);
         if (b < 0) {
            throw new EOFException();
         }
         n += b;
      }
   }

   @Override
   public int readInt() throws IOException {
      // Big-endian and signed, so FF FF FF FE gives -2.
      return ((readUnsignedByte() << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8
         | readUnsignedByte();
   }

   @Override
   public String readLine() throws IOException {
      throw new UnsupportedOperationException();
   }

   @Override
   public long readLong() throws IOException {
      // The first byte is widened to long before shifting, so the upper bytes are not lost to int
      // arithmetic.
      return (((((((long)readUnsignedByte() << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8 | readUnsignedByte()) << 8 | readUnsignedByte();
   }

   @Override
   public Object readObject() throws IOException {
      // Decodes with Object as the target, so the conversion receives Object's raw class.
      return readObject(Object.class);
   }

   /**
    * オブジェクトを読み込みます<br>
    * <br>
    * 読み込んだオブジェクトは、指定された型に変換されます<br>
    *
    * @param <T> 明示的なキャストを省略するための、ダミーの型
    * @param type 読み込むオブジェクトの型
    */
   public <T> T readObject(Type type) throws IOException {
      // Rethrows failures with " at " and the path appended to the message. ClassCastException and
      // EOFException keep their own types, while other runtime and I/O exceptions become a plain
      // RuntimeException or IOException. Each subtype must be caught before its supertype.
      try {
         return readObjectInner(type);
      }
      catch (ClassCastException e) {
         ClassCastException ne = new ClassCastException(e.getMessage() + " at " + path);
         ne.initCause(e);
         throw ne;
      }
      catch (RuntimeException e) {
         throw new RuntimeException(e.getMessage() + " at " + path, e);
      }
      catch (EOFException e) {
         EOFException ne;

         // An EOFException from readUnsignedByte carries no message, so "Failed at" is used in
         // that case.
         if (e.getMessage() != null) {
            ne = new EOFException(e.getMessage() + " at " + path);
         }
         else {
            ne = new EOFException("Failed at " + path);
         }

         ne.initCause(e);
         throw ne;
      }
      catch (IOException e) {
         throw new IOException(e.getMessage() + " at " + path, e);
      }
   }

   @Override
   public short readShort() throws IOException {
      return (short)((readUnsignedByte() << 8) | readUnsignedByte());
   }

   /**
    * 独自実装のUTF-8リーダー<br>
    * length はバイト数
    */
   public String readString(int length) throws IOException {
      // Decodes length bytes of UTF-8. keepChars is reused across calls and is reallocated with 8
      // spare slots when too small; since no sequence yields more chars than bytes, length slots
      // suffice. The 1- to 4-byte forms are accepted, over-long forms are rejected, and code
      // points above 0xFFFF become surrogate pairs.
      char[] chars = keepChars;

      if (chars == null || chars.length < length) {
         chars = keepChars = new char[length + 8];
      }

      int pos = 0;
      for (int count = 0; count < length;) {
         int b0 = readUnsignedByte();

         if ((b0 & 0x80) == 0x00) {
            // 1-byte
            chars[pos++] = (char)b0;
            ++count;
         }
         else if ((b0 & 0xE0) == 0xC0) {
            // 2-byte
            int b1 = readUnsignedByte();

            if ((b1 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            // Example: C3 A9 gives (0x03<<6)|0x29 = 0xE9.
            int ret = ((b0 & 0x1F) << 6) | (b1 & 0x3F);
            // Values below 0x80 must use the 1-byte form, so C1 81, which decodes to 0x41, is
            // rejected.
            if (ret < 0x80) {
               // over-long
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            chars[pos++] = (char)ret;
            count += 2;
         }
         else if ((b0 & 0xF0) == 0xE0) {
            // 3-byte
            int b1 = readUnsignedByte();

            if ((b1 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            int b2 = readUnsignedByte();

            if ((b2 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            int ret = ((b0 & 0x0F) << 12) | ((b1 & 0x3F) << 6) | (b2 & 0x3F);
            if (ret < 0x800) {
               // over-long
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            chars[pos++] = (char)ret;
            count += 3;
         }
         else if ((b0 & 0xF8) == 0xF0) {
            // 4-byte
            int b1 = readUnsignedByte();

            if ((b1 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            int b2 = readUnsignedByte();

            if ((b2 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            int b3 = readUnsignedByte();

            if ((b3 & 0xC0) != 0x80) {
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            int ret = ((b0 & 0x07) << 18) | ((b1 & 0x3F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F);
            if (ret < 0x10000) {
               // over-long
               throw new UTFDataFormatException("Wrong UTF-8 String.");
            }

            // Example: U+1F600 minus 0x10000 is 0xF600, which splits into the high surrogate
            // 0xD83D and the low surrogate 0xDE00.
            ret -= 0x10000;
            // surrogate
            chars[pos++] = (char)(0xD800 | ((ret >>> 10) & 0x03FF));
            chars[pos++] = (char)(0xDC00 | (ret & 0x03FF));
            count += 4;
         }
         else {
            // Lead bytes 0x80–0xBF (continuation bytes) and 0xF8–0xFF end up here.
            throw new UTFDataFormatException("Not supported UTF-8 String.");
         }
      }

      // Only the first pos chars are copied, so data left in keepChars from earlier calls is
      // excluded.
      return String.copyValueOf(chars, 0, pos);
   }

   /**
    * Variable-length 29-bit unsigned integer. Each byte with its top bit set is followed by
    * another; the first three bytes give 7 bits each and a fourth gives all 8. For example, 81 00
    * gives 128, and FF FF FF FF gives 0x1FFFFFFF.
    */
   public int readU29() throws IOException {
      int result;

      int b = readUnsignedByte();
      if (b > 0x7F) { // 0x7F == 127
         result = (b & 0x7F) << 7;

         b = readUnsignedByte();
         if (b > 0x7F) {
            result |= (b & 0x7F);
            result <<= 7;

            b = readUnsignedByte();
            if (b > 0x7F) {
               result |= (b & 0x7F);
               // Shifts by 8 rather than 7 because the fourth byte carries no continuation bit.
               result <<= 8;

               result |= readUnsignedByte();  // 8U
            }
            else {
               result |= b;
            }
         }
         else {
            result |= b;
         }
      }
      else {
         result = b;
      }

      return result;
   }

   @Override
   public String readUTF() throws IOException {
      int count = 0;
      int bytes = 0;
      // Reads a two-byte byte count, then 1- to 3-byte sequences; the chars array is sized to the
      // byte count, which bounds the number of chars.
      int len = readUnsignedShort();
      char[] chars = new char[len];

      int b, b1, b2;
      while (bytes < len) {
         b = readUnsignedByte();
         if ((b & 0x80) == 0) {
            chars[count++] = (char)b;
            bytes += 1;
         }
         else if ((b & 0xE0) == 0xC0) {
            b1 = readUnsignedByte();
            if ((b1 & 0xC0) != 0x80) throw new UTFDataFormatException();
            chars[count++] = (char)(((b & 0x1F) << 6) | (b1 & 0x3F));
            bytes += 2;
        } 
         else if ((b & 0xF0) == 0xE0) {
            b1 = readUnsignedByte();
            if ((b1 & 0xC0) != 0x80) throw new UTFDataFormatException();
            b2 = readUnsignedByte();
            if ((b2 & 0xC0) != 0x80) throw new UTFDataFormatException();
            chars[count++] = (char)(((b & 0x0F) << 12) | ((b1 & 0x3F) << 6) |
            ((b2 & 0x3F) << 0));
            bytes += 3;
         } 
         else {
            throw new UTFDataFormatException();
         }
      }

      return new String(chars, 0, count);
   }

   @Override
   public int readUnsignedByte() throws IOException {
      // This is where end of stream becomes EOFException, so every multi-byte read above fails the
      // same way.
      int r = in.read();
      if (r < 0) {
         throw new EOFException();
      }
      return r;
   }

   public long readUnsignedInt() throws IOException {
      // Returned as long, so FF FF FF FF gives 4294967295 instead of -1.
      return (((((long)readUnsignedByte() << 8 | readUnsignedByte()) << 8) | readUnsignedByte()) << 8)
         | readUnsignedByte();
   }

   @Override
   public int readUnsignedShort() throws IOException {
      // Range is 0 to 65535.
      return (readUnsignedByte() << 8) | readUnsignedByte();
   }

   @Override
   public long skip(long i) throws IOException {
      // Delegates directly and may skip fewer than i bytes.
      return in.skip(i);
   }

   @Override
   public int skipBytes(int i) throws IOException {
      // Repeats skip until i bytes are passed or the stream skips nothing, and returns the count
      // actually skipped, which can be less than i.
      int n = 0;
      while (n < i) {
         int n2 = (int)in.skip(i - n);
         if (n2 <= 0) {
            break;
         }
         n += n2;
      }
      return n;
   }
}
