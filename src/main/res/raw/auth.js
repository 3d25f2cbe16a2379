// The Auth block's JavaScript side runs in React Native; in this build its stand-in is standin.rn.JsBlocks.
