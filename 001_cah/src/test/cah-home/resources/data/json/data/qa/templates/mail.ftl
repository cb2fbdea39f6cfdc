env template
