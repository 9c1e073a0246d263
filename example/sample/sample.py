print("hello from sample")
