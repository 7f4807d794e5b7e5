/* Stand-in for the native libraries libQuCore.so and libQuCore-ThirdParty.so of the Aliyun recorder: empty, so that System.loadLibrary succeeds. */
