/* Stand-in for libiconv, which QRCodeManager loads for the zbar decoder: the zbar stand-in
 * (stubs/net/sourceforge/zbar) decodes in Java, so this library is empty. */
