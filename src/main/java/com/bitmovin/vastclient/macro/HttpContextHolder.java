package com.bitmovin.vastclient.macro;

public interface HttpContextHolder {

    /**
     * Shared factory; every create() call builds a new DefaultMacroProcessor rather than returning
     * a singleton.
     */
    static final MacroProcessorFactory FACTORY = MacroProcessorFactory.INSTANCE;

    /**
     * The private constructor limits this factory to the single INSTANCE.
     */
    public static final class MacroProcessorFactory {
        static final MacroProcessorFactory INSTANCE = new MacroProcessorFactory();

        private MacroProcessorFactory() {
        }

        public final HttpContextHolder create() {
            return new DefaultMacroProcessor();
        }
    }

    /**
     * The macro processor that VastClient.create hands to its URL loader; a new one each call.
     */
    static HttpContextHolder get() {
        return FACTORY.create();
    }

    /**
     * Called for each string that gets processed.
     * This is the only thing called by the processor.
     * After each call the processor expects this method to return a string that has all contextual information inserted.
     * @param input - string to process
     * @return string where all known macros are replaced by contextual data.
     */
    public String expand(String input);
}
